package widget

import android.app.SearchableInfo
import android.database.Cursor
import android.view.View

/**
 * The suggestion list of a search view (SuggestionFilter kind 0): it queries the searchable's
 * suggestion provider while searchView is shown and shows the cursor it gets back. Implementers are
 * cursor adapters (app.search.CursorListAdapter) as well.
 */
interface SearchSuggestionsAdapter {
    val searchView: View
    val searchable: SearchableInfo?
    fun querySuggestions(searchable: SearchableInfo?, query: String): Cursor?
    fun convertToString(cursor: Cursor?): CharSequence
    fun changeCursor(cursor: Cursor?)
}
