package kotlin.ranges

public fun a(value: Long): Long {
    return value.coerceAtLeast(0L)
}

/**
 * Throws IllegalArgumentException if minimum is greater than 1.0f.
 */
public fun b(value: Float, minimum: Float): Float {
    return value.coerceIn(minimum, 1.0f)
}

/**
 * Throws IllegalArgumentException if the range is empty.
 */
public fun c(value: Long, longRange: LongRange): Long {
    return value.coerceIn(longRange)
}

public fun d(intRange: IntRange, value: Long): Boolean {
    return intRange.contains(value)
}

/**
 * stepSize must be positive, otherwise IllegalArgumentException.
 */
public fun e(intRange: IntRange, stepSize: Int): IntProgression {
    return intRange.step(stepSize)
}
