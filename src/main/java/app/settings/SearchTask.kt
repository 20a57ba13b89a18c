/*
 * Runs a delayed focus or keyboard step for the search dialog, chosen by action code; codes other
 * than 1 and 2 all refocus the input with the keyboard.
 */
package app.settings

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import net.obtefen.tv.R

class SearchTask(fragment: SearchDialogFragment, action: Int) : Runnable {
    val action = action
    val fragment: SearchDialogFragment = fragment
    override fun run() {
        when (action) {
            0 -> fragment.focusSearchInput(true)
            // It rechecks attachment, the view and browsing mode, since any of these may change
            // during the delay.
            1 -> if (fragment.isAdded && fragment.binding != null && fragment.browsing) {
                val manager = fragment.requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInput(fragment.binding!!.searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
            // If row 0 or its channel_field is missing, the grid itself takes focus.
            2 -> fragment.binding?.let { b ->
                b.resultList.layoutManager?.findViewByPosition(0)
                    ?.findViewById<View>(R.id.channel_field)
                    ?.requestFocus() ?: b.resultList.requestFocus()
            }
            5 -> fragment.focusSearchInput(true)
            6 -> fragment.focusSearchInput(true)
            else -> fragment.focusSearchInput(true)
        }
    }
}
