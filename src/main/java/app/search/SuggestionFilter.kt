package app.search

import android.database.Cursor
import android.view.View
import android.widget.Filter
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import app.tv.ChannelListAdapter
import widget.SearchSuggestionsAdapter

// kind 0 filters search suggestions through a cursor, kind 1 filters the channel list by name.
class SuggestionFilter : Filter {
    val kind: Int
    var source: Any? = null

    /**
     * Private, so kind and source are always set together. The no-argument form gives kind 0 with
     * a null source, which must be assigned before filtering or the cast fails.
     */
    private constructor(kind: Int, source: Any?) : super() {
        this.kind = kind
        this.source = source
    }

    constructor() : this(0, null)

    constructor(adapter: ChannelListAdapter) : this(1, adapter)

    override fun convertResultToString(o: Any?): CharSequence {
        if (kind != 0) return super.convertResultToString(o)
        return (source as SearchSuggestionsAdapter).convertToString(o as Cursor)
    }

    override fun performFiltering(sequence: CharSequence?): FilterResults {
        return when (kind) {
            0 -> {
                val provider = source as SearchSuggestionsAdapter
                val constraint = sequence?.toString() ?: ""
                var cursor: Cursor? = null
                // Queries run only while both the search view and its window are visible;
                // otherwise the result is empty.
                if (provider.searchView.getVisibility() == View.VISIBLE &&
                    provider.searchView.getWindowVisibility() == View.VISIBLE
                ) {
                    try {
                        cursor = provider.querySuggestions(provider.searchable, constraint)
                        // The count is read inside the try, so an exception thrown while counting
                        // also ends with no results.
                        if (cursor != null) cursor.getCount()
                    } catch (e: RuntimeException) {
                        cursor = null
                    }
                }
                FilterResults().also { results ->
                    if (cursor != null) {
                        results.count = cursor.getCount()
                        results.values = cursor
                    } else {
                        results.count = 0
                        results.values = null
                    }
                }
            }

            else -> filterChannels(sequence!!)
        }
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults) {
        when (kind) {
            0 -> {
                val provider = source as CursorListAdapter
                val oldCursor = provider.cursor
                val newCursor = results.values
                // A null result keeps the current cursor, and the same cursor is not swapped in
                // again.
                if (newCursor != null && newCursor !== oldCursor) {
                    (source as SearchSuggestionsAdapter).changeCursor(newCursor as Cursor?)
                }
            }

            else -> {
                val filtered = results.values
                val adapter = source as ChannelListAdapter
                // Anything other than an ArrayList clears the list, and non-Channel elements are
                // dropped.
                val channels = if (filtered is java.util.ArrayList<*>) {
                    java.util.ArrayList(filtered.filterIsInstance<Channel>())
                } else {
                    java.util.ArrayList<Channel>()
                }
                adapter.filteredChannels = channels
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun filterChannels(sequence: CharSequence): FilterResults {
        val adapter = source as ChannelListAdapter
        // An empty query restores the full lists by sharing them, not copying them.
        if (sequence.isEmpty()) {
            adapter.filteredChannels = adapter.channels
            adapter.filteredPlayData = adapter.playDataList
        } else {
            val filteredChannels = java.util.ArrayList<Channel>()
            val filteredPlayData = java.util.ArrayList<PlayData>()
            // Indexing both lists together keeps each channel aligned with its play data, so
            // playDataList must be at least as long as channels.
            for (index in adapter.channels.indices) {
                val channel = adapter.channels[index]
                // This is a case-insensitive substring match, for example "news" matches "World
                // News". A null name never matches.
                if (channel.name?.contains(sequence.toString(), ignoreCase = true) == true) {
                    filteredChannels.add(channel)
                    filteredPlayData.add(adapter.playDataList[index])
                }
            }
            adapter.filteredChannels = filteredChannels
            adapter.filteredPlayData = filteredPlayData
        }
        return FilterResults().apply {
            values = adapter.filteredChannels
            count = adapter.filteredChannels.size
        }
    }
}
