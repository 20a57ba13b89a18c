/*
 * Sorts small lists with SortComparator of several kinds through sortedWith, as its callers do,
 * and checks the resulting order.
 */
package net.obtefen.tv

import app.sort.SortComparator
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.MenuPlaylist
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SortComparator's kinds, sorting lists the way its callers do. */
@RunWith(RobolectricTestRunner::class)
class SortTest {

    @Test
    fun sortnKindsPutMissingNumbersFirst() {
        for (kind in listOf(3, 10)) {
            val entries = listOf(3, null, 1).map { n -> MenuPlaylist().apply { sortn = n } }
            // For kinds 3 and 10, entries without sortn come first and the rest rise by number, so
            // 3, null, 1 becomes null, 1, 3.
            assertEquals(listOf(null, 1, 3), entries.sortedWith(SortComparator(kind)).map { it.sortn })
        }
    }

    @Test
    fun nameKindsIgnoreLetterCase() {
        val names = listOf("b", "A", null, "C")
        for (kind in listOf(4, 5, 7)) {
            val channels = names.map { n -> Channel().apply { name = n } }
            // Letter case is ignored: a plain comparison would put "C" (code 67) before "b" (98).
            // Null names come first.
            assertEquals(listOf(null, "A", "b", "C"), channels.sortedWith(SortComparator(kind)).map { it.name })
        }
        val categories = names.map { n -> Category().apply { name = n } }
        // Kind 6 orders categories by name in the same way.
        assertEquals(listOf(null, "A", "b", "C"), categories.sortedWith(SortComparator(6)).map { it.name })
    }
}
