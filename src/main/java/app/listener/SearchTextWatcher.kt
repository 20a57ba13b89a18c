package app.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.settings.SearchDialogFragment

/**
 * Watches the search input (kind 2 = SearchDialogFragment): the clear button shows while there is
 * text, and emptying the input clears the shown results.
 */
class SearchTextWatcher(
    private val kind: Int,
    private val fragment: SearchDialogFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Once the binding is gone, text changes update nothing.
        val binding = fragment.binding ?: return
        if (s.isNullOrEmpty()) {
            // An empty or null input clears the results. This branch never shows the clear button,
            // and nothing here hides it.
            fragment.clearSearch()
        } else {
            binding.clearButton.visibility = View.VISIBLE
        }
    }
}
