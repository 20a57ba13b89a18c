package android.support.v4.media.session

import java.security.MessageDigest

/**
 * Derives the API key from a seed when App.key is not set: the hex SHA-256 digest of the seed.
 */
object KeyDerivation {
    @JvmStatic
    fun derive(seed: String): String =
        MessageDigest.getInstance("SHA-256").digest(seed.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
