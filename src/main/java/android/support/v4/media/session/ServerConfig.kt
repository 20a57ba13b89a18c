package android.support.v4.media.session

import net.obtefen.tv.App
import net.obtefen.tv.R

/**
 * Server addresses and small lookups shared by the network and image code.
 */
object ServerConfig {
    /** Base URL of the API server (string resource server_url). */
    @JvmStatic
    fun apiBaseUrl(): String = App.instance.getString(R.string.server_url)

    /** Base URL of the site (images, links, downloads); the same server as the API. */
    @JvmStatic
    fun siteBaseUrl(): String = App.instance.getString(R.string.server_url)

    /**
     * Gives the numbers back as they are, as a URL path "/n1/n2/.../" (it ends with "/" so it can
     * close Retrofit's base URL). n is not used: nothing is decoded here.
     */
    @JvmStatic
    fun maskedPath(ints: IntArray, n: Int): String = ints.joinToString("/", "/", "/")

    /**
     * The system property stored under key (for example "http.agent"). A key without a value (or an
     * empty key) throws, and the callers then use their own fallback.
     */
    @JvmStatic
    fun systemProperty(key: String): String = System.getProperty(key) ?: throw NoSuchElementException(key)
}
