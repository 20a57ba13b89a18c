/*
 * Maps a click to a search dialog action by code: 0 hides the keyboard and dismisses, 1 returns to
 * browsing with the input focused, and any other code clears the query first.
 */
package app.settings

import android.view.View

class SearchClickListener
(fragment: SearchDialogFragment, action: Int) :
    View.OnClickListener {
    val action: Int = action
    val fragment: SearchDialogFragment = fragment
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.hideKeyboard()
                fragment.dismiss()
            }

            1 -> fragment.exitSearch(true)
            else -> {
                fragment.binding!!.searchInput.text?.clear()
                fragment.clearSearch()
                fragment.exitSearch(true)
            }
        }
    }
}
