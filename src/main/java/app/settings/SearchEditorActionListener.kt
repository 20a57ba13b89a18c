/*
 * Starts a search and consumes the event when the editor action is Go, Done or Search, or when a
 * hardware Enter key-down arrives with it; other actions return false and keep their default
 * handling.
 */
package app.settings

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchEditorActionListener
(fragment: SearchDialogFragment) :
    TextView.OnEditorActionListener {
    val fragment: SearchDialogFragment = fragment
    override fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        val enterPressed =
            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        val goAction = actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
        val searchAction = actionId == EditorInfo.IME_ACTION_SEARCH
        if (enterPressed || goAction || searchAction) {
            fragment.performSearch()
            return true
        }
        return false
    }
}
