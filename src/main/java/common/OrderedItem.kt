package common

/** Something with a position in a sequence (SortComparator kind 8 orders by it, ascending). */
interface OrderedItem {
    val order: Int
}
