package settings

import android.content.Context
import android.content.SharedPreferences
import app.player.listeners.SplashHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obtefen.tv.extra.HttpClientFactory
import net.obtefen.tv.extra.PlaylistCallback
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.model.Source
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Two jobs chosen by kind: 17 is the holder of the app's preferences that the screens use, 18 the playlist loader
 * that downloads every source and reports to a [PlaylistLoadListener].
 */
class AppSettings(val kind: Int) {

    /**
     * Opened when the holder is built, whatever its kind, so a kind 18 loader opens the
     * preferences too.
     */
    @JvmField
    val prefs: SharedPreferences =
        SplashHelper.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** One editor for all writes through this holder. */
    @JvmField
    val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * Writes through this editor take effect only once a caller applies or commits it.
     */
    fun getEditor(): SharedPreferences.Editor = editor

    fun getSharedPreferences(): SharedPreferences = prefs

    /** A fresh list parsed from "SOURCES_PLAYLIST" on every read. */
    val sources: MutableList<Source>
        get() {
            // A missing key and an empty value both give an empty list.
            val json = prefs.getString("SOURCES_PLAYLIST", "").orEmpty()
            if (json.isBlank()) return mutableListOf()
            // Malformed JSON gives an empty list instead of throwing, and a JSON null gives one
            // too.
            return try {
                Gson().fromJson<MutableList<Source>>(json, object : TypeToken<MutableList<Source>>() {}.type)
                    ?: mutableListOf()
            } catch (e: Exception) {
                mutableListOf()
            }
        }

    fun hasActivation(): Boolean = prefs.getBoolean("ROOT_ACTIVATED", false)

    fun savedKey(): String = prefs.getString("ROOT_ACCESS_KEY", "").orEmpty()

    fun savedActiveUntil(): String = prefs.getString("ROOT_ACTIVE_UNTIL", "").orEmpty()

    fun savedName(): String = prefs.getString("ROOT_NAME", "").orEmpty()

    fun savedWhatsapp(): String = prefs.getString("ROOT_WHATSAPP", "").orEmpty()

    fun pendingOrderId(): String = prefs.getString("ROOT_PENDING_ORDER_ID", "").orEmpty()

    fun paymentMode(): String = prefs.getString("ROOT_PAYMENT_MODE", "").orEmpty()

    fun paymentUrl(): String = prefs.getString("ROOT_PAYMENT_URL", "").orEmpty()

    /** Player volume, 0.0 to 1.0. */
    fun volume(): Float = prefs.getFloat("VOLUME_CONTROL", 1f)

    // ---- kind 18: playlist loader ----

    var listener: PlaylistLoadListener? = null
    private var pending: List<Source> = emptyList()
    private var remaining = 0

    fun setup(sources: List<Source>, listener: PlaylistLoadListener) {
        // Inactive sources and those with a blank path are dropped here and never downloaded.
        this.pending = sources.filter { it.active && it.path.isNotBlank() }
        this.listener = listener
    }

    /**
     * Starts one download per source (results come back through PlaylistCallback on the main thread); with
     * [notifyComplete] the listener hears onComplete once every source has finished. Call on the main thread.
     */
    fun execute(notifyComplete: Boolean) {
        // remaining gets the full count before the loop, because the bad-URL branch calls
        // finishLoading inside it.
        val sources = pending
        remaining = sources.size
        if (sources.isEmpty()) {
            // With nothing to load, onComplete fires at once and no onStart is heard.
            if (notifyComplete) listener?.onComplete()
            return
        }
        for (source in sources) {
            listener?.onStart(source.path)
            val request = try {
                // A malformed URL throws here; it counts as a finished source, so the count still
                // reaches zero.
                Request.Builder().url(source.path.trim()).get().build()
            } catch (e: IllegalArgumentException) {
                listener?.onError(source.path, e.message.toString())
                finishLoading(notifyComplete)
                continue
            }
            client.newCall(request).enqueue(PlaylistCallback(this, source, notifyComplete))
        }
    }

    /** One source has finished; the last one completes the load. */
    fun finishLoading(notifyComplete: Boolean) {
        // Call once per source; for example, 3 sources with one bad URL go 3 to 2 in the loop,
        // then two callbacks reach 0. An extra call takes remaining below zero and this load's
        // onComplete cannot fire.
        remaining--
        if (remaining == 0 && notifyComplete) listener?.onComplete()
    }

    companion object {
        /** The preferences file of the app. */
        const val PREFS_NAME = "root_tv_legacy_prefs"

        /**
         * Created on first use, then the same client serves every loader.
         */
        val client: OkHttpClient by lazy(HttpClientFactory.instance)
    }
}
