/*
 * Each restart request posts three ScrollRestartTask runs on the view's queue: one at once, one
 * after 350 ms and one after 1200 ms, tagged with steps 0, 1 and 2. Each run can reapply the
 * marquee settings through restartMarquee.
 */
package net.obtefen.tv.extra

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A single-line marquee text view. It always reports itself as focused so the marquee keeps
 * running, and restarts the marquee shortly after it is attached, shown, focused or its text changes.
 */

class ScrollTextView(
    context: Context?,
    attrs: AttributeSet?
) :
    AppCompatTextView(context!!, attrs) {

    /**
     * The view never takes key or touch focus. Selection, together with the isFocused override, is
     * what drives the marquee.
     */
    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
        setSingleLine(true)
        setHorizontallyScrolling(true)
        isFocusable = false
        isFocusableInTouchMode = false
        isSelected = true
    }

    fun restartMarquee() {
        // Hidden or gone views skip the restart. The onVisibilityChanged hook schedules new
        // restarts once the view is visible again.
        if (visibility != VISIBLE) return

        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setSingleLine(true)
        setHorizontallyScrolling(true)

        // setSelected does nothing when the value is unchanged, so toggling it off and on forces
        // the marquee to restart.
        isSelected = false
        isSelected = true
    }

    fun scheduleMarqueeRestart() {
        post(ScrollRestartTask(this, INITIAL_STATE))
        postDelayed(ScrollRestartTask(this, INITIAL_STATE + 1), 350)
        postDelayed(ScrollRestartTask(this, INITIAL_STATE + 2), 1200)
    }

    /**
     * Always reporting focus lets the marquee run even though the view is not focusable.
     */
    override fun isFocused(): Boolean { return true }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleMarqueeRestart()
    }
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        scheduleMarqueeRestart()
    }
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            scheduleMarqueeRestart()
        }
    }
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            scheduleMarqueeRestart()
        }
    }

    companion object {
        /**
         * Step number passed to the first of the three scheduled restarts; the later two add 1 and
         * 2.
         */
        const val INITIAL_STATE: Int = 0
    }

}
