/*
 * Turns gestures on the player view into channel switching and double-tap seek feedback. A fling
 * picks a zapChannel code from whichever axis moved more. The first double tap sets
 * doubleTapPending and schedules hideTask two seconds later on the main looper. Each tap-up in a
 * pending sequence bumps the left or right counter and, for non-live content, shows the
 * accumulated seek (10 per tap) in textView2 or textView3. This class never clears the flag or the
 * counters itself.
 */
package net.obtefen.tv.extra

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.AlphaAnimation
import app.player.listeners.GestureTouchListener
import secure.strings.runtime.text.codec.core.StringDecoder
import app.tasks.ActionRunnable

class PlayerGestureListener(
    val touchListener: GestureTouchListener
) : GestureDetector.SimpleOnGestureListener() {

    val handler = Handler(Looper.getMainLooper())
    val hideTask = ActionRunnable(8, this, touchListener)

    var doubleTapPending = false
    var leftTapCount = 0
    var rightTapCount = 0
    var seekingLeft = false

    val hideDelayMillis = 2_000L

    override fun onDown(e: MotionEvent): Boolean {
        // While a sequence is pending, every down event is reported as handled.
        if (doubleTapPending) {
            return true
        }
        return super.onDown(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        try {
            // If e1 is null, the !! throws, and the catch below turns that into a plain false.
            val deltaY = e2.y - e1!!.y
            val deltaX = e2.x - e1.x

            // Example: deltaX 150, deltaY 40, velocityX 300 is horizontal and passes both
            // thresholds, so it calls zapChannel(1). A leftward swipe gives 0, downward (y grows
            // down) gives 2 and upward gives 3.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (!(Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100)) return false // Skip jika gerakan terlalu kecil
                if (deltaX > 0) {
                    touchListener.activity.zapChannel(1)
                } else {
                    touchListener.activity.zapChannel(0)
                }

            } else {
                if (!(Math.abs(deltaY) > 100 && Math.abs(velocityY) > 100)) return false // Skip jika gerakan terlalu kecil
                if (deltaY > 0) {
                    touchListener.activity.zapChannel(2)
                } else {
                    touchListener.activity.zapChannel(3)
                }

            }
            // The result is false even after a zap, so the fling is never reported as consumed.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Only the first double tap arms the timer; later taps in the pending window are handled
        // in onDoubleTapEvent.
        if (!doubleTapPending) {
            doubleTapPending = true
            handler.removeCallbacks(hideTask)
            handler.postDelayed(hideTask, hideDelayMillis)
        }
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        // Each finger-up in a pending sequence pushes the hide timer back another two seconds, so
        // rapid tapping keeps the overlay up.
        if (e.actionMasked == MotionEvent.ACTION_UP && doubleTapPending) {
            doubleTapPending = true
            handler.removeCallbacks(hideTask)
            handler.postDelayed(hideTask, hideDelayMillis)

            // Tentukan mode seek: kiri atau kanan
            val viewMidpoint = touchListener.view.width / 2
            if (e.x < viewMidpoint) {
                leftTapCount++
                seekingLeft = true
                val activity = touchListener.activity
                activity.player?.let { player ->
                    if (!player.isCurrentWindowLive) {
                        val binding = activity.bindingRoot

                        // Example: a third left tap makes leftTapCount 3, so formatDuration
                        // receives 30.0.
                        val seekDuration = leftTapCount * 10
                        val formattedTime = activity.formatDuration(seekDuration.toDouble())
                        val displayText =
                            StringDecoder.decodeString(
                                "ScKit-e20add886faa77369f61069f0c7dc03e",
                                "ScKit-141db898d552978e"
                            ).toString() + formattedTime

                        binding.textView2.text = displayText
                        // Alpha is restored first, and fillAfter keeps the fade-in's final opacity
                        // after the animation ends.
                        binding.textView2.alpha = 1f
                        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                            fillAfter = true
                        }
                        binding.textView2.startAnimation(fadeIn)
                    }
                }

            } else {
                rightTapCount++
                seekingLeft = false
                val activity = touchListener.activity
                activity.player?.let { player ->
                    if (!player.isCurrentWindowLive) {
                        val binding = activity.bindingRoot

                        val seekDuration = rightTapCount * 10
                        val formattedTime = activity.formatDuration(seekDuration.toDouble())
                        val displayText =
                            StringDecoder.decodeString(
                                "ScKit-cbfc9a23e82a3635714b7b8cf1fc6715",
                                "ScKit-141db898d552978e"
                            ).toString() + formattedTime

                        binding.textView3.text = displayText
                        binding.textView3.alpha = 1f
                        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                            fillAfter = true
                        }
                        binding.textView3.startAnimation(fadeIn)
                    }
                }
            }

            // The up event of a pending sequence is consumed; every other event falls through to
            // the default handling.
            return true
        }


        return super.onDoubleTapEvent(e)
    }
}
