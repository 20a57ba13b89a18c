/*
 * Holds small independent helpers: cast-failure throws, warning logs through the media3 Log, view
 * visibility mapped to integer state codes, string joins in fixed orders, unsigned arithmetic,
 * lambda calls on unsigned array elements, and map and iterator shortcuts. build joins through
 * concatObject, so the message comes before the value.
 */
package app.util

import android.os.Parcelable
import android.view.View
import androidx.media3.common.util.Log

object ErrorMessageBuilder {

/**
 * Throws ClassCastException for any non-null item and returns normally on null.
 */
fun throwIfNotNull(item: Parcelable?) {
    if (item != null) throw ClassCastException()
}

fun throwClassCast(item: Any?): Nothing = throw ClassCastException()

fun logWarning(message: String, headers: String, tag: String) = Log.w(tag, StringBuilder(message).append(headers).toString())

fun throwIfNonNullObject(item: Any?) {
    if (item != null) throw ClassCastException()
}

fun mapVisibilityToState(visibility: Int): Int {
    return when (visibility) {
        View.VISIBLE -> 2
        View.INVISIBLE -> 4
        View.GONE -> 3
        else -> throw IllegalArgumentException("Unknown visibility $visibility")
    }
}

/**
 * A visible view with alpha 0 gets 4, the same code as INVISIBLE. Any other view gets its
 * visibility code; for example, GONE gives 3.
 */
fun computeState(view: View): Int {
    if (view.alpha == 0f && view.visibility == View.VISIBLE) {
        return 4
    }
    return mapVisibilityToState(view.visibility)
}

/**
 * Adds seed to the string's hash before multiplying, and Int overflow wraps. For example, seed 1,
 * multiplier 31 and a hash of 2 give 93.
 */
fun hashCombine( seed: Int, multiplier: Int, componentHash: String ): Int = (componentHash.hashCode() + seed) * multiplier

/**
 * b is reinterpreted as unsigned, so a negative b wraps: 5u plus -1 gives 4u.
 */
fun addUInt(a: UInt, b: Int): UInt = a + b.toUInt()

fun addRangeEnd(range: IntRange, delta: Int): Int = range.endInclusive + delta

fun invokeWithUByte(array: UByteArray, index: Int, lambda: (UByte) -> Any?): Any? = lambda(array[index])

fun invokeWithUInt(array: UIntArray, index: Int, lambda: (UInt) -> Any?): Any? = lambda(array[index])

fun invokeWithULong(array: ULongArray, index: Int, lambda: (ULong) -> Any?): Any? = lambda(array[index])

fun invokeWithUShort(array: UShortArray, index: Int, lambda: (UShort) -> Any?): Any? = lambda(array[index])

/**
 * The int goes between the two strings: 7, "a" and "b" give a7b.
 */
fun concatIntWithStrings(int: Int, s: String, s1: String): String = StringBuilder(s).append(int).append(s1).toString()

fun concatObject(packet: Any?, prefix: String): String = StringBuilder(prefix).append(packet).toString()

fun concatLong(prefix: String, value: Long): String = StringBuilder(prefix).append(value).toString()

fun concatTwo(a: String, b: String): String = a + b

fun concatThree(a: String, b: String, c: String): String = a + b + c

fun appendLongAndString(builder: StringBuilder, long: Long, s: String): String {
    builder.append( long ).append( s )
    return builder.toString()
}

/**
 * Only the first size arguments reach String.format. A size larger than the array pads the extra
 * slots with nulls through copyOf.
 */
@JvmStatic
fun formatArgs(args: Array<out Any?>, size: Int, format: String, tag: String): String = String.format(format, *args.copyOf(size))

fun newBuilderIntStrings(count: Int, a: String, b: String): StringBuilder = StringBuilder( a ).append( count ).append( b )

fun newBuilderStrings(a: String, b: String, c: String): StringBuilder = StringBuilder( a ).append( b ).append( c )

/**
 * Any list already stored under key is replaced by the new empty list, which is also returned.
 */
fun putNewList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> = ArrayList<Any?>().also { map[key] = it }

fun putNewListInMap(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> = ArrayList<Any?>().also { map[key] = it }

fun iterateChecked(a: Iterable<Any?>, tag: String, action: (Any?) -> Any?, message: String): Iterator<Any?> = a.iterator()

fun iterateSequence(a: Sequence<Any?>, tag: String, action: (Any?) -> Any?, message: String): Iterator<Any?> = a.iterator()

fun intRangeIterator(first: Int, last: Int): IntIterator = IntRange(first, last).iterator()

fun logIntWarning(toIndex: Int, message: String, tag: String) = Log.w(tag, StringBuilder(message).append(toIndex).toString())

/**
 * start is stored under the key end and count under the key type. If end equals type, count
 * overwrites start.
 */
fun putTwoEntries(start: Int, map: HashMap<String, Int>, end: String, count: Int, type: String) {
    map[ end ] = start
    map[ type ] = count
}

/**
 * The message for an unexpected value: message followed by the value itself.
 */
@JvmStatic
fun build(tag: Any?, message: String): String = concatObject(tag, message)

/**
 * Returns instance, or throws NullPointerException when it is null.
 */
@JvmStatic
fun <T : Any> checkInstance(instance: T?): T = instance ?: throw NullPointerException()
}
