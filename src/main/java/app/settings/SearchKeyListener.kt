/*
 * Handles key-down events on the search input: BACK hides the keyboard and closes the dialog,
 * while D-pad down, Enter and numpad Enter run a search; each of these is consumed.
 */
package app.settings

import android.view.KeyEvent
import android.view.View

class SearchKeyListener
(fragment: SearchDialogFragment) :
    View.OnKeyListener {
    val fragment: SearchDialogFragment = fragment
    override fun onKey(
        v: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Key-up events are passed on, so each press acts once, on its down event.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                fragment.hideKeyboard()
                fragment.dismiss()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                fragment.performSearch()
                return true
            }

            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                fragment.performSearch()
                return true
            }

            else -> return false
        }
    }
}
