/*
 * Orders items by a mode fixed at construction: views by elevation or top edge, playlists by
 * sortn, and channels or categories by lowercased name. Every mode casts both arguments to the
 * type it expects.
 */
package app.sort

import android.view.View
import androidx.core.view.ViewCompat
import java.util.Comparator
import kotlin.comparisons.compareValues
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.MenuPlaylist

class SortComparator(@JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(p1: Any?, p2: Any?): Int {
        when (kind) {
            0 -> {
                val z1 = ViewCompat.getZ(p1 as View)
                val z2 = ViewCompat.getZ(p2 as View)
                // higher Z sorts first
                return if (z1 > z2) -1 else if (z1 < z2) 1 else 0
            }
            // Subtracting top edges gives ascending order; for example, tops 40 and 100 return
            // -60, so the first view comes earlier.
            1 -> { return (p1 as View).top - (p2 as View).top }
            3 -> { return compareValues((p1 as MenuPlaylist).sortn, (p2 as MenuPlaylist).sortn) }
            // Lowercasing makes the order case-insensitive, and compareValues puts a null name
            // before any non-null one.
            4 -> { return compareValues((p1 as Channel).name?.lowercase(), (p2 as Channel).name?.lowercase()) }
            5 -> { return compareValues((p1 as Channel).name?.lowercase(), (p2 as Channel).name?.lowercase()) }
            6 -> { return compareValues((p1 as Category).name?.lowercase(), (p2 as Category).name?.lowercase()) }
            7 -> { return compareValues((p1 as Channel).name?.lowercase(), (p2 as Channel).name?.lowercase()) }
            else -> { return compareValues((p1 as MenuPlaylist).sortn, (p2 as MenuPlaylist).sortn) }
        }
    }
}
