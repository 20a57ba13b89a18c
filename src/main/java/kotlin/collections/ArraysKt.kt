package kotlin.collections

import java.io.IOException

/**
 * Copies source[startIndex until endIndex] into destination starting at destinationOffset; an
 * out-of-range index on either array throws IndexOutOfBoundsException.
 */
public fun a(destinationOffset: Int, startIndex: Int, endIndex: Int, source: IntArray, destination: IntArray) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

public fun b(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * Elements are copied by reference, so both arrays then share the same objects.
 */
public fun c(source: Array<Any?>, destination: Array<Any?>, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

public fun d(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

/**
 * The destination offset is always 0, so the range lands at the start of destination.
 */
public fun e(source: ByteArray, startIndex: Int, endIndex: Int, destination: ByteArray) {
    source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

/**
 * Copies the whole source to index 0; destination must be at least as long as source.
 */
public fun f(source: Array<Any?>, destination: Array<Any?>) {
    source.copyInto(destination)
}

public fun g(destination: IntArray, value: Int) {
    destination.fill(value)
}

public fun h(destination: Array<Any?>, value: Any?) {
    destination.fill(value)
}

/**
 * Output is wrapped in angle brackets; a null transform appends each element's toString.
 */
public fun i(source: Array<Any?>, buffer: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    source.joinTo(buffer, prefix = "<", postfix = ">", transform = transform)
}

/**
 * An empty array yields an empty string.
 */
@Throws(IOException::class)
public fun j(source: ByteArray, separator: String, transform: ((Byte) -> CharSequence)?): String {
    return source.joinToString(separator, transform = transform)
}
