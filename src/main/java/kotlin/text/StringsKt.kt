package kotlin.text

public fun A(startIndex: Int, str: String, prefix: String): Boolean {
    return str.startsWith(prefix, startIndex);
}

public fun B(charSequence: CharSequence): Boolean {
    return charSequence.startsWith('-');
}

public fun C(str: String, prefix: String): Boolean {
    return str.startsWith(prefix);
}

/**
 * Returns missingDelimiterValue when no comma is present.
 */
public fun D(str: String, missingDelimiterValue: String): String {
    return str.substringAfter(",", missingDelimiterValue);
}

/**
 * Returns the whole string if there is no '$'.
 */
public fun E(str: String): String {
    return str.substringAfter('$');
}

public fun F(str: String, delimiter: String): String {
    return str.substringAfter(delimiter);
}

/**
 * No '.' gives an empty string, where H returns the whole input.
 */
public fun G(str: String): String {
    return str.substringAfterLast('.', "");
}

public fun H(str: String): String {
    return str.substringAfterLast('.');
}

public fun I(str: String): String {
    return str.substringBefore('!');
}

public fun J(str: String, delimiter: String): String {
    return str.substringBefore(delimiter);
}

/**
 * Without a '.' the whole string is returned.
 */
public fun K(str: String): String {
    return str.substringBeforeLast(".");
}

/**
 * Parses base 16, e.g. "ff" gives 255; bad input or overflow gives null.
 */
public fun L(str: String): Int? {
    return str.toIntOrNull(16);
}

/**
 * Strips up to and including '|' on each line and drops blank first and last lines.
 */
public fun M(str: String): String {
    return str.trimMargin();
}

/**
 * The last chunk has one char when the length is odd, e.g. "abc" gives ["ab", "c"].
 */
public fun a(charSequence: CharSequence): List<CharSequence> {
    return charSequence.chunked(2);
}

public fun b(str: String, other: String): Boolean {
    return str.contains(other, true);
}

public fun c(charSequence: CharSequence, char: Char): Boolean {
    return charSequence.contains(char);
}

public fun d(charSequence: CharSequence, str: String): Boolean {
    return charSequence.contains(str);
}

public fun e(str: String): String {
    return str.drop(1);
}

public fun f(str: String): Boolean {
    return str.endsWith(".class", true);
}

public fun g(charSequence: CharSequence, char: Char): Boolean {
    return charSequence.endsWith(char);
}

public fun h(str: String, suffix: String): Boolean {
    return str.endsWith(suffix);
}

/**
 * Two nulls are equal; a single null is not.
 */
public fun i(str: String?, other: String?): Boolean {
    return str.equals(other, true);
}

/**
 * Clearing bit 2 uses the caller's startIndex; a negative value is treated as 0.
 */
public fun j(charSequence: CharSequence, char: Char, startIndex: Int, defaultMask: Int): Int {
    // Bit 2 of defaultMask selects the default start index
    return charSequence.indexOf(char, if ((defaultMask and 2) != 0) 0 else startIndex, false);
}

public fun k(str: String, startIndex: Int, defaultMask: Int, charSequence: CharSequence): Int {
    // Bit 2 of defaultMask selects the default start index
    return charSequence.indexOf(str, if ((defaultMask and 2) != 0) 0 else startIndex, false);
}

/**
 * With bit 2 set the search starts from the end of the sequence.
 */
public fun l(charSequence: CharSequence, char: Char, startIndex: Int, defaultMask: Int): Int {
    // Bit 2 of defaultMask selects the default start index
    return charSequence.lastIndexOf(char, if ((defaultMask and 2) != 0) charSequence.lastIndex else startIndex, false);
}

public fun m(str: String, other: String): Int {
    return str.lastIndexOf(other);
}

/**
 * Strings already at least length long are unchanged.
 */
public fun n(length: Int, str: String): String {
    return str.padStart(length, '0');
}

/**
 * Case-insensitive; false if length runs past either string.
 */
public fun o(thisOffset: Int, length: Int, str: String): Boolean {
    return str.regionMatches(thisOffset, "Infinity", 0, length, true);
}

public fun p(str: String, thisOffset: Int, other: String, otherOffset: Int, length: Int): Boolean {
    return str.regionMatches(thisOffset, other, otherOffset, length);
}

public fun q(str: String, prefix: String): String {
    return str.removePrefix(prefix);
}

public fun r(str: String): String {
    return str.removeSuffix("Client");
}

/**
 * The string is changed only when it both starts and ends with a quote, so a lone '"' is kept.
 */
public fun s(str: String): String {
    return str.removeSurrounding("\"");
}

public fun t(count: Int, str: String): String {
    return str.repeat(count);
}

public fun u(str: String, oldChar: Char, newChar: Char): String {
    return str.replace(oldChar, newChar);
}

public fun v(str: String, oldValue: String, newValue: String): String {
    return str.replace(oldValue, newValue);
}

/**
 * A limit of 0 means no limit.
 */
public fun w(limit: Int, defaultMask: Int, str: String, strArr: Array<String>): List<String> {
    // Bit 4 of defaultMask selects the default limit
    return str.split(*strArr, ignoreCase = false, limit = if ((defaultMask and 4) != 0) 0 else limit);
}

public fun x(charSequence: CharSequence, cArr: CharArray): List<String> {
    return charSequence.split(*cArr);
}

/**
 * Case-insensitive prefix match starting at startIndex.
 */
public fun y(startIndex: Int, str: String, prefix: String): Boolean {
    return str.startsWith(prefix, startIndex, true);
}

public fun z(str: String, prefix: String): Boolean {
    return str.startsWith(prefix, true);
}
