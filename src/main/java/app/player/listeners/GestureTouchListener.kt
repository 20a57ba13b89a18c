/*
 * Touch handler for the player view that passes every touch event to a gesture detector and leaves
 * the event unconsumed.
 */
package app.player.listeners

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.media3.ui.PlayerView
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.extra.PlayerGestureListener

class GestureTouchListener(
    view: PlayerView,
    val activity: PlayerActivity
) : android.view.View.OnTouchListener {

    val view: View = view

    /**
     * The detector's callback gets this listener, so the gesture code can reach both the view and
     * the activity through it.
     */
    val gestureDetector = SplashHelper.getAppContext().let { context ->
        GestureDetector(context, PlayerGestureListener(this))
    }

    override fun onTouch(v: android.view.View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning false lets the view run its own touch handling after the detector has seen the
        // event.
        return false
    }
}
