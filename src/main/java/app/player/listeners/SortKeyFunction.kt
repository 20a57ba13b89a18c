/*
 * Extracts sort keys for compareBy, with kind choosing the key. The key is a Source's sortn, a
 * MenuPlaylist's sortn or name, the sortn or name of a Pair's first Source, or a map entry's key
 * uppercased. A missing number becomes 9999, placing it after smaller numbers, and a missing name
 * becomes an empty string, placing it first. The companion holds one shared instance per kind.
 */
package app.player.listeners

import java.util.Locale
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.Source
import kotlin.Pair

class SortKeyFunction(
    private val kind: Int
) : Function1<Any, Comparable<*>> {
    override fun invoke(item: Any): Comparable<*> {
        return when (kind) {
            0 -> {
                (item as Source).sortn
            }
            1 -> {
                (item as MenuPlaylist).sortn ?: 9999
            }
            2 -> {
                (item as MenuPlaylist).name ?: ""
            }
            3 -> {
                // A null first element yields 9999; an item of the wrong type throws
                // ClassCastException.
                val source = (item as Pair<*, *>).first as Source?
                source?.sortn ?: 9999
            }
            4 -> {
                val source = (item as Pair<*, *>).first as Source?
                source?.name ?: ""
            }
            5 -> {
                val source = (item as Pair<*, *>).first as Source?
                source?.sortn ?: 9999
            }
            else -> {
                ((item as Map.Entry<*, *>).key as String).uppercase(Locale.US)
            }
        }
    }

    companion object {
        /**
         * ActivityTask kind 6 uses sortnKey, playlistSortnKey and playlistNameKey.
         */
        val sortnKey = SortKeyFunction(0)
        val playlistSortnKey = SortKeyFunction(1)
        val playlistNameKey = SortKeyFunction(2)
        val sourceSortnKey = SortKeyFunction(3)
        val sourceNameKey = SortKeyFunction(4)
        val sourceSortnKey2 = SortKeyFunction(5)
        val upperCaseKey = SortKeyFunction(6)
    }
}
