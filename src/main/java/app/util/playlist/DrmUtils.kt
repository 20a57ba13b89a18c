package app.util.playlist

import androidx.media3.common.C
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

object DrmUtils {

    /**
     * Converts a hex string to bytes
     *
     * @param hexString the hex string to convert
     * @return ByteArray containing the converted bytes
     */
    @JvmStatic
    fun hexToBytes(hexString: String): ByteArray {
        // Each two-character chunk becomes one byte. For example, "0aff" gives [10, -1], because
        // 0xff is 255 and converts to -1 as a byte. An odd final character becomes a single-digit
        // byte, and a non-hex character throws NumberFormatException.
        return hexString.chunkedSequence(2)
            .map { it.toInt(16).toByte() }
            .toList()
            .toByteArray()
    }

    /**
     * Extracts a value from a string using a regex pattern that must match the whole text.
     *
     * @param text The text to search in
     * @param pattern The regex pattern with capture group
     * @return The captured value or null if not found
     */
    @JvmStatic
    fun extractGroup(text: String?, pattern: String): String? {
        // A null text returns null. The whole text must match, case-insensitively, and an
        // unmatched group 1 also yields null.
        return text?.let {
            Regex(pattern, RegexOption.IGNORE_CASE)
                .matchEntire(it)
                ?.groups
                ?.get(1)
                ?.value
        }
    }

    /**
     * Extracts the last path segment from a URL.
     * Removes protocol, domain/IP, query parameters, and hash fragments.
     * Returns an empty string when the URL has no path after the host.
     *
     * Examples:
     * - "https://example.com/path/to/file.jpg?param=value" -> "file.jpg"
     * - "https://192.168.1.100/image.png#hash" -> "image.png"
     * - "https://cdn.example.com/assets/logo.svg" -> "logo.svg"
     *
     * @param url The full URL string to extract path from
     * @return The last path segment without querystring or hash fragment
     */
    @JvmStatic
    fun getPathFromUrl(url: String?): String {
        if (url == null) return ""

        val host = try {
            // A string with no scheme or an unknown protocol fails to parse and yields "".
            URL(url).host
        } catch (e: MalformedURLException) {
            return ""
        }

        if (host.isNotEmpty() && url.endsWith(host)) return ""

        val pathStart = url.substringBefore('?').substringBefore('#').lastIndexOf('/') + 1
        // Whichever of '?' and '#' comes first ends the segment. A missing marker counts as the
        // end of the string.
        val endIndex = minOf(
            url.indexOf('?').takeIf { it != -1 } ?: url.length,
            url.indexOf('#').takeIf { it != -1 } ?: url.length
        )

        return url.substring(pathStart, endIndex)
    }

    /**
     * Validates if a string is a valid HTTP/HTTPS URL.
     *
     * Checks for:
     * - Proper http:// or https:// protocol
     * - Valid domain name or IP address
     * - Optional port number
     * - Optional path
     *
     * Examples:
     * - "https://example.com/path" -> true
     * - "http://192.168.1.1:8200/" -> true
     * - "not a url" -> false
     * - "ftp://example.com" -> false (only HTTP/HTTPS allowed)
     *
     * @param url The URL string to validate
     * @return true if the URL is a valid HTTP/HTTPS URL, false otherwise
     */
    @JvmStatic
    fun isValidHttpUrl(url: String?): Boolean {
        if (url == null) return false
        // The scheme must be lowercase. The host must be a dotted name ending in 2–6 letters or
        // four groups of 1–3 digits, so "localhost" fails.
        val regex = """^https?://(?:[\w.-]+\.[a-zA-Z]{2,6}|\d{1,3}\.\d{1,3}\.\d{1,3}\.\d{1,3})(?::\d+)?(?:/.*)?$""".toRegex()
        return regex.matches(url)
    }

    /**
     * Determines the DRM UUID based on the moniker in the DRM ID.
     *
     * @param drmUrl The DRM URL or ID string containing scheme information
     * @return UUID matching the DRM scheme (CLEARKEY, WIDEVINE, COMMON_PSSH or PlayReady), else UUID_NIL
     */
    @JvmStatic
    fun getDrmUuid(drmUrl: String): UUID {
        // Checks run in this order and the first hit wins. Matching is case-sensitive, so
        // "Widevine" falls through to UUID_NIL.
        return when {
            drmUrl.contains("clearkey") -> C.CLEARKEY_UUID
            drmUrl.contains("widevine") -> C.WIDEVINE_UUID
            drmUrl.contains("cenc") -> C.COMMON_PSSH_UUID
            drmUrl.contains("playready") -> C.PLAYREADY_UUID
            else -> C.UUID_NIL
        }
    }
}
