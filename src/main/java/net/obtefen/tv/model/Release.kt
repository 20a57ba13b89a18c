/*
 * Parses a JSON release description into a Release holding a version code, version name, download
 * URL, required flag and changelog lines. fromJson first finds a payload object with findPayload,
 * then reads each field from that payload, and from the root object when the payload gives nothing
 * usable. Each field has an ordered list of accepted key names, and the readers stop at the first
 * key that yields a value. Changelog values go through parseArray or parseText and then cleanLine,
 * which trims each entry and drops empty ones. The companion holds only fixed key lists, so the
 * parser keeps no state between calls.
 */
package net.obtefen.tv.model

import secure.strings.runtime.text.codec.core.StringDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Plain mutable holder filled by fromJson. A field that no key supplies keeps its default here, so
 * an empty document gives code 0, an empty name and URL, no changelog and required false.
 */
class Release {
    var required: Boolean = false
    var versionCode: Int = 0
    var versionName: String = ""
    var changelog: List<String> = emptyList()
    var downloadUrl: String = ""

    companion object {
        /**
         * Each key array is in priority order. The readers return the value of the first key that
         * is present, non-null and usable, so moving a name up changes which of two competing keys
         * wins.
         */
        private val versionCodeKeys = arrayOf(
            StringDecoder.decode("ScKit-a3505b0c9f060b74d2d265c4cfa467f3", "ScKit-f4ff60dd3cd2a734"),
            StringDecoder.decode("ScKit-9d9e924e9f12f0eb96cb154e323b6aca", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-522b00f3da6e95db06962bf2584b4759b508c0bf898c117e2f9f93b35221aa7d", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-32759d79e3b7597477f1da2f3802ec725f5e24a55062a0fa307853a46caf0850", "ScKit-f4ff60dd3cd2a734"),
            StringDecoder.decode("ScKit-d9aacbcfd086464d7fa0a77032b8d529", "ScKit-f4ff60dd3cd2a734")
        )
        private val versionNameKeys = arrayOf(
            StringDecoder.decode("ScKit-09a3c7149ce3acd1e5953eb9b73d17c7", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-d5cc29cf93f11a4f7f3cacde2db20bef", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-d8aa32b7ffa9daf236a2ca63134e374eb508c0bf898c117e2f9f93b35221aa7d", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-3c4fa8f89e48122871b1a96e58aabaebae57194845729058bb3a8584aab921f7", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-e6ce040013938f0519f7a4bbf14e8a36", "ScKit-e423ac6ad6bf56cd")
        )
        private val downloadUrlKeys = arrayOf(
            StringDecoder.decode("ScKit-43fdd5305b8337c2fd49101e0946b3b2", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-d8cc633283748634ee50bd30a6098f2d", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-7914a1df62db7237d1de54e2b98ff0cf", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-93aab19349ea70ddd4520026b97195b1", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-906c4b4ebcc451458b19d704bf1d0668", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-a94d13aae0bb661cef30e5398731f0ae", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-f239bc34688df4a1fbcbf641babe3feb", "ScKit-e423ac6ad6bf56cd")
        )
        /**
         * readBoolean stops at the first present non-null key in this list even if it cannot read
         * the value. Later names are checked only when earlier ones are absent or JSON null.
         */
        private val requiredKeys = arrayOf(
            StringDecoder.decode("ScKit-981b0df40a9d8b4c5d22e2aceaeafdaa", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-475fcb2127d768d1cad3d2d681990bf5", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-182e31e18ba7bd180c49876a4ebebfa8", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-79a69c81ba66ff1929d395aacff81163", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-73c9db818c27a245949bf42956738d3d", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-584de991a885e4dd2d3748070040d68d", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-e09f25bfff28f8b5ecc8a199d59f26b4", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-b0d04836aab00fda606c7b24c8d66bfb", "ScKit-e423ac6ad6bf56cd"),
            StringDecoder.decode("ScKit-f81bc8b88236d98299c0bc4db42efc55", "ScKit-e423ac6ad6bf56cd")
        )
        private val changelogKeys = arrayOf(
            StringDecoder.decode("ScKit-cc734efbc36ea07a3035f3c810e1d4b0", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-d90e85cda7e71d1719128e0d7cfa615d", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-53490718fd01fe0d2564040e4a95549a", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-dca731103c58174725d0a48d9af655777df21ecdd52a90b5629bb102a2c7e5bf", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-cea8255cd2146617afb9a5ee2da2480c", "ScKit-bd66311eba6f77ba"),
            StringDecoder.decode("ScKit-185c94663b55c7fa6b191460b7f14c5a", "ScKit-bd66311eba6f77ba")
        )

        /**
         * The JSONObject constructor throws this when raw is not JSON object text. The field
         * readers use has and opt, so they do not throw on missing or mistyped values.
         */
        @Throws(JSONException::class)
        fun fromJson(raw: String): Release {
            val root = JSONObject(raw)
            val payload = findPayload(root)
            return Release().apply {
                // readInt returns 0 for a missing key, so a payload code of 0 or below falls back
                // to the root. For example, payload 0 and root 15 gives 15. When findPayload
                // returned the root itself, both reads hit the same object.
                versionCode = readInt(payload, versionCodeKeys).takeIf { it > 0 } ?: readInt(root, versionCodeKeys)
                versionName = readString(payload, versionNameKeys).ifBlank { readString(root, versionNameKeys) }
                downloadUrl = readString(payload, downloadUrlKeys).ifBlank { readString(root, downloadUrlKeys) }
                // Only null moves on to the root and then to the default, so an explicit false in
                // the payload is kept.
                required = readBoolean(payload, requiredKeys) ?: readBoolean(root, requiredKeys) ?: false
                // The root is read only when the payload's changelog parses to an empty list.
                changelog = readChangelog(payload).ifEmpty { readChangelog(root) }
            }
        }

        // Looks through nested objects, up to three levels deep, for the one that carries a version code.
        private fun findPayload(root: JSONObject, depth: Int = 0): JSONObject {
            // The depth limit bounds the recursion. At depth 3 an object is returned without
            // looking inside it, so a version code four levels down is not found.
            if (containsAny(root, versionCodeKeys) || depth >= 3) return root

            // These container names are tried first, in this order, before any other key. A match
            // under one of them therefore beats a match under any other key.
            listOf(
                StringDecoder.decode("ScKit-1b6ef7e348dd2367f1d2ea6054b8fd77", "ScKit-172a5e26597efb86"),
                StringDecoder.decode("ScKit-92ba88c8608749023e4445fa3df2299c", "ScKit-172a5e26597efb86"),
                StringDecoder.decode("ScKit-0daf22e07a23274281d79f4bb99628ab", "ScKit-172a5e26597efb86"),
                StringDecoder.decode("ScKit-03b372e73d54f6a5105d1842d9c649c6", "ScKit-172a5e26597efb86"),
                StringDecoder.decode("ScKit-77e92ed8b7aab6d423c77ea8736f12cb", "ScKit-172a5e26597efb86"),
                StringDecoder.decode("ScKit-24d482b644ac1375f2f305ae2ce90b62", "ScKit-172a5e26597efb86")
            ).forEach { key ->
                root.optJSONObject(key)?.let { nested ->
                    val resolved = findPayload(nested, depth + 1)
                    // A nested search that ends on an object without a version-code key is
                    // discarded, and the loop moves on to the next key.
                    if (containsAny(resolved, versionCodeKeys)) return resolved
                }
            }
            // This fallback walks every key. Values that are not objects give null from
            // optJSONObject and are skipped.
            root.keys().asSequence().forEach { key ->
                val nested = root.optJSONObject(key)
                if (nested != null) {
                    val resolved = findPayload(nested, depth + 1)
                    if (containsAny(resolved, versionCodeKeys)) return resolved
                }
            }

            // Nothing below this object has a version-code key, so the caller reads the fields
            // from this object and then from the root.
            return root
        }

        /**
         * This uses has, so a key set to JSON null still counts as present. readInt then skips
         * that key and returns 0, which sends fromJson to the root.
         */
        private fun containsAny(obj: JSONObject, keys: Array<String>): Boolean {
            return keys.any(obj::has)
        }

        private fun readInt(obj: JSONObject, keys: Array<String>): Int {
            for (key in keys) {
                // Missing keys and JSON null are both skipped, so the next name in the list is
                // tried.
                if (!obj.has(key) || obj.isNull(key)) continue
                val value = obj.opt(key)
                // Numbers are truncated by toInt, so 3.9 gives 3, and a numeric string such as " 7
                // " gives 7. A non-numeric string falls through to the next key rather than ending
                // the search.
                when (value) {
                    is Number -> return value.toInt()
                    is String -> value.trim().toIntOrNull()?.let { return it }
                }
            }
            // fromJson treats 0 as "not found" in its takeIf test.
            return 0
        }

        private fun readString(obj: JSONObject, keys: Array<String>): String {
            for (key in keys) {
                if (!obj.has(key) || obj.isNull(key)) continue
                // toString turns any value into text, so the number 12 becomes "12" and a nested
                // object becomes its JSON text.
                val value = obj.opt(key)?.toString()?.trim().orEmpty()
                // One fixed value, compared ignoring case, is treated like a blank, so the loop
                // tries the next key.
                if (value.isNotEmpty() && !value.equals(StringDecoder.decode("ScKit-b2a2dabba3baf2cd6856dc02dccbc702", "ScKit-217cb32b6c859001"), ignoreCase = true)) return value
            }
            return ""
        }

        private fun readBoolean(obj: JSONObject, keys: Array<String>): Boolean? {
            for (key in keys) {
                if (!obj.has(key) || obj.isNull(key)) continue
                // Booleans pass through, and numbers are true unless they truncate to 0, so 2
                // gives true and 0.5 gives false. Strings are trimmed and lowercased, then matched
                // against two fixed word sets.
                return when (val value = obj.opt(key)) {
                    is Boolean -> value
                    is Number -> value.toInt() != 0
                    is String -> when (value.trim().lowercase()) {
                        StringDecoder.decode("ScKit-c6991e0025d982c8ad10ec2f2bc0f044", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-e37894bb4eb2b58ef8ffe6d92c75e38e", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-93b7abfec4c41a510774fce52800d677", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-f54bc1d6d3c63617eb85b1c4c36c1abc", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-002645b7d207bca06f514f5230c6c9aa", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-bacd28e90ea424a176673b02843e5a19", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-cb63343ced590bbf08384091ef73cfbb", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-d8b5c05b851e4457170ef1f3210eb030", "ScKit-5e1169bbfa27fb80") -> true
                        // A string outside both sets, or a value of another type such as an array,
                        // returns null at once without trying later keys.
                        StringDecoder.decode("ScKit-5e102d0ebe5912020147db978591c333", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-40e72fc4addb60c455193abe1c97c658", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-2a69678e2afee96d6efe985d4fa1c669", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-3ac27d5cf8261e7fec760472eb59c2dc", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-d134671f77e8c44f22361b11be2b0d09", "ScKit-f2161dd9cf32cf4f"),
                        StringDecoder.decode("ScKit-03d235e472c26eeab8d82916753ac4d3", "ScKit-5e1169bbfa27fb80"),
                        StringDecoder.decode("ScKit-1ddfac8917d1dff102f07bad39eba284", "ScKit-5e1169bbfa27fb80") -> false
                        else -> null
                    }
                    else -> null
                }
            }
            // null lets fromJson tell "not given" apart from false.
            return null
        }

        private fun readChangelog(obj: JSONObject): List<String> {
            // The first present non-null key decides the result, even when it parses to an empty
            // list.
            for (key in changelogKeys) {
                if (!obj.has(key) || obj.isNull(key)) continue
                return when (val value = obj.opt(key)) {
                    is JSONArray -> parseArray(value)
                    else -> parseText(value?.toString().orEmpty())
                }
            }
            return emptyList()
        }

        private fun parseArray(array: JSONArray): List<String> {
            return buildList {
                for (index in 0 until array.length()) {
                    val entry = array.opt(index)
                    // Object entries are read through readString with their own ordered key list.
                    // Other entries use their string form, so the number 3 becomes "3".
                    val line = when (entry) {
                        is JSONObject -> readString(
                            entry,
                            arrayOf(
                                StringDecoder.decode("ScKit-e643a204c31331067615f10819029811", "ScKit-5e1169bbfa27fb80"),
                                StringDecoder.decode("ScKit-3fb8556133dd31ddf6d86d97d3a15e59", "ScKit-5e1169bbfa27fb80"),
                                StringDecoder.decode("ScKit-5581d617f181e151f5c096d07112877c", "ScKit-5e1169bbfa27fb80"),
                                StringDecoder.decode("ScKit-0b76db489448a1953ee0720f14cf6fdd", "ScKit-172a5e26597efb86"),
                                StringDecoder.decode("ScKit-28302ba9a1562f4addafbec3623c1899", "ScKit-172a5e26597efb86")
                            )
                        )
                        else -> entry?.toString().orEmpty()
                    }
                    // Entries that clean down to nothing are dropped, so the result can be shorter
                    // than the array and keeps array order.
                    cleanLine(line)?.let(::add)
                }
            }
        }

        private fun parseText(text: String): List<String> {
            // Blank text returns an empty list straight away.
            if (text.isBlank()) return emptyList()
            val lineBreak = StringDecoder.decode("ScKit-4d8bdeac2745b76fb471bdc59f9c6662", "ScKit-5e1169bbfa27fb80")
            // The two replacements turn their patterns into lineBreak before the text is split at
            // the newline character. Each piece is then split once more on a further separator,
            // and every resulting piece goes through cleanLine, which removes the empty ones.
            return text
                .replace(StringDecoder.decode("ScKit-1428f6c15dd3d092edef96fc61493486", "ScKit-5e1169bbfa27fb80"), lineBreak)
                .replace(StringDecoder.decode("ScKit-fca87c4f77c177e4045e2cc24afc9759", "ScKit-5e1169bbfa27fb80"), lineBreak)
                .split('\n')
                .flatMap { it.split(StringDecoder.decode("ScKit-e9200e4e2a8c835a82204187bbf11c3c", "ScKit-5e1169bbfa27fb80")) }
                .mapNotNull(::cleanLine)
        }

        /**
         * Returns null for a line that should be left out, so callers can use mapNotNull or
         * let(::add).
         */
        private fun cleanLine(value: String): String? {
            // Each of the three prefixes is removed at most once, in this order, and only if it
            // starts the string at that step. The final trim clears any space the removed prefix
            // leaves behind.
            val cleaned = value.trim()
                .removePrefix(StringDecoder.decode("ScKit-452d4903caccfa2fdfa3bf1e87a8ea0c", "ScKit-172a5e26597efb86"))
                .removePrefix(StringDecoder.decode("ScKit-1702bb3d06eed0046c2c4ae4a0bdd516", "ScKit-172a5e26597efb86"))
                .removePrefix(StringDecoder.decode("ScKit-4298de3f78e5b055cca2a783d1eb7929", "ScKit-172a5e26597efb86"))
                .trim()
            // Empty results are rejected, as is one fixed value compared ignoring case.
            return cleaned.takeIf { it.isNotEmpty() && !it.equals(StringDecoder.decode("ScKit-47e57a35f6c3a9062558b0243dc23a86", "ScKit-172a5e26597efb86"), ignoreCase = true) }
        }
    }
}
