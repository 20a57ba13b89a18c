package app.listener

import android.view.View
import app.settings.SearchDialogFragment
import app.settings.SearchTask

/**
 * Focus of the search result list (kind 2 = SearchDialogFragment). While typing (browsing) the list
 * hands focus back to the input; while the results are browsed, focus moves on to the first result.
 */
class RecyclerFocusListener(
    private val kind: Int,
    private val fragment: SearchDialogFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Only gaining focus triggers anything; losing focus is ignored.
        if (!hasFocus) return
        if (fragment.browsing) {
            fragment.focusSearchInput(false)
        } else {
            // Posted, so focus moves only after the current focus change has finished.
            v.post(SearchTask(fragment, 2))
        }
    }
}
