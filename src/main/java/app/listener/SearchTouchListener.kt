package app.listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.settings.SearchDialogFragment

/**
 * Touch on the search input (kind 1 = SearchDialogFragment): while the results are being browsed, a tap
 * on the input goes back to typing. The touch itself is left to the input (returns false).
 */
class SearchTouchListener(
    private val kind: Int,
    private val fragment: SearchDialogFragment
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Acts only on ACTION_UP while browsing is false, so one tap exits once rather than once
        // per touch event.
        if (event.action == MotionEvent.ACTION_UP && !fragment.browsing) {
            fragment.exitSearch(true)
        }
        return false
    }
}
