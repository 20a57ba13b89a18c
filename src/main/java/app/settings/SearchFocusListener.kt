/*
 * When the input loses focus while browsing, it posts SearchTask 3 after 120 ms, whose default
 * branch refocuses the input with the keyboard.
 */
package app.settings

import android.view.View
import android.widget.EditText

class SearchFocusListener
(fragment: SearchDialogFragment, editText: EditText) :
    View.OnFocusChangeListener {
    val fragment: SearchDialogFragment = fragment
    val editText: EditText = editText
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus && fragment.browsing) {
            editText.postDelayed(SearchTask(fragment, 3), 120)
        }
    }
}
