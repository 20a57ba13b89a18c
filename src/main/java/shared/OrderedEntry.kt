package shared

/** An entry with a position in a sequence (SortComparator kind 9 orders by it, ascending). */
interface OrderedEntry {
    val order: Int
}
