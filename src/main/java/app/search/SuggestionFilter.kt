/*
 * Filters a channel adapter's channels by a search string and pushes the matches back into the
 * adapter. Filter calls performFiltering off the UI thread, and that method reads the adapter's
 * channels and playDataList in parallel and returns both lists as a Pair. publishResults then runs
 * on the UI thread, copies the Pair into the adapter's filtered lists and refreshes the adapter.
 */
package app.search

import android.widget.Filter
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import app.tv.ChannelListAdapter

// kind 1 filters the channel list by name.
class SuggestionFilter : Filter {
    val kind: Int
    var source: Any? = null

    /**
     * Private, so kind and source are always set together.
     */
    private constructor(kind: Int, source: Any?) : super() {
        this.kind = kind
        this.source = source
    }

    constructor(adapter: ChannelListAdapter) : this(1, adapter)

    /**
     * A null query throws NullPointerException from the non-null assertion.
     */
    override fun performFiltering(sequence: CharSequence?): FilterResults {
        return when (kind) {
            else -> filterChannels(sequence!!)
        }
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults) {
        when (kind) {
            else -> {
                // If values is not a Pair or its first item is not an ArrayList, the adapter ends
                // up with empty lists; entries of the wrong type are dropped.
                val lists = results.values as? Pair<*, *>
                val filtered = lists?.first
                val adapter = source as ChannelListAdapter
                val channels = if (filtered is java.util.ArrayList<*>) {
                    java.util.ArrayList(filtered.filterIsInstance<Channel>())
                } else {
                    java.util.ArrayList<Channel>()
                }
                adapter.filteredChannels = channels
                adapter.filteredPlayData = java.util.ArrayList((lists?.second as? List<*>).orEmpty().filterIsInstance<PlayData>())
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun filterChannels(sequence: CharSequence): FilterResults {
        val adapter = source as ChannelListAdapter
        // An empty query gives back the full lists. The lists are handed to publishResults, which
        // sets them on the UI thread.
        val lists = if (sequence.isEmpty()) {
            adapter.channels to adapter.playDataList
        } else {
            val filteredChannels = java.util.ArrayList<Channel>()
            val filteredPlayData = java.util.ArrayList<PlayData>()
            // Indices are shared, so playDataList must hold an entry for every matched channel
            // index; a query of "news" that matches channel 3 also takes playData 3.
            for (index in adapter.channels.indices) {
                val channel = adapter.channels[index]
                if (channel.name?.contains(sequence.toString(), ignoreCase = true) == true) {
                    filteredChannels.add(channel)
                    filteredPlayData.add(adapter.playDataList[index])
                }
            }
            filteredChannels to filteredPlayData
        }
        return FilterResults().apply {
            values = lists
            // The count is the number of matching channels.
            count = lists.first.size
        }
    }
}
