package kotlin.collections

import java.util.EnumSet
import okio.ByteString

public fun a(destination: MutableCollection<Any?>, source: Iterable<Any?>) {
    destination.addAll(source)
}

public fun b(destination: MutableCollection<Any?>, source: Sequence<Any?>) {
    destination.addAll(source)
}

public fun c(destination: MutableList<Any?>, source: Array<Any?>) {
    destination.addAll(source)
}

/**
 * Returns the index if found, otherwise (-insertionPoint - 1); the list must be sorted in
 * ascending order.
 */
public fun d(list: List<ByteString>, other: ByteString): Int {
    return list.binarySearch(other)
}

/**
 * Collections report their exact size; any other Iterable falls back to 10, only a size estimate.
 */
public fun e(iterable: Iterable<Any?>): Int {
    // Size of a collection, otherwise 10
    return if (iterable is Collection<*>) iterable.size else 10
}

public fun f(list: List<Any?>, n: Int): List<Any?> {
    return list.drop(n)
}

public fun g(list: List<Any?>): List<Any?> {
    return list.dropLast(1)
}

public fun h(list: List<Any?>, buffer: StringBuilder, separator: String): Appendable {
    return list.joinTo(buffer, separator)
}

/**
 * Bit 8 picks limit -1 (no truncation) and a clear bit picks 0, so "..." is used as soon as that
 * bit is clear.
 */
public fun i(iterable: Iterable<Any?>, separator: String, prefix: String, postfix: String, transform: ((Any?) -> CharSequence)?, defaultMask: Int): String {
    // Each set bit of defaultMask selects the library default for that argument
    return iterable.joinToString(
        if ((defaultMask and 1) != 0) ", " else separator,
        if ((defaultMask and 2) != 0) "" else prefix,
        if ((defaultMask and 4) != 0) "" else postfix,
        if ((defaultMask and 8) != 0) -1 else 0,
        "...",
        if ((defaultMask and 32) != 0) null else transform
    )
}

/**
 * Returns null for an empty list.
 */
public fun <T : Comparable<T>> j(arrayList: ArrayList<T>): T? {
    return arrayList.minOrNull()
}

public fun k(arrayList: ArrayList<Any?>, predicate: (Any?) -> Boolean) {
    arrayList.removeAll(predicate)
}

/**
 * Does nothing on an empty list instead of throwing.
 */
public fun l(arrayList: ArrayList<Any?>) {
    arrayList.removeLastOrNull()
}

public fun <E : Enum<E>> m(enumSet: EnumSet<E>, predicate: (E) -> Boolean) {
    enumSet.retainAll(predicate)
}

/**
 * Lists shorter than 4 are returned whole.
 */
public fun n(list: ArrayList<Any?>): List<Any?> {
    return list.take(4)
}

public fun o(arrayList: ArrayList<Byte>): ByteArray {
    return arrayList.toByteArray()
}

public fun p(arrayList: ArrayList<Any?>): HashSet<Any?> {
    return arrayList.toHashSet()
}

/**
 * The result is as long as the shorter of the two lists; extra elements are dropped.
 */
public fun q(list: List<Any?>, arrayList: ArrayList<Any?>): List<Pair<Any?, Any?>> {
    return list.zip(arrayList)
}
