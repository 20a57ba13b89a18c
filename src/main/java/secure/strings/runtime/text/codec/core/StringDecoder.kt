package secure.strings.runtime.text.codec.core

/**
 * Stand-in for the app's hidden-string decoder, which the project does not hold. It decodes
 * nothing: every hidden string comes back as the token it was written as.
 */
object StringDecoder {

    /**
     * The key is never read; all three forms return payload unchanged, whatever it holds.
     */
    @JvmStatic
    fun decode(payload: String, key: String): String = payload

    @JvmStatic
    fun decodeString(payload: String, key: String): String = payload

    @JvmStatic
    fun ScrambledStringDecoder(payload: String, key: String): String = payload
}
