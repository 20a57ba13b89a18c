package net.obtefen.tv.extra

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.support.v4.media.session.ServerConfig
import app.player.listeners.SplashHelper
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import net.obtefen.tv.model.Source
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import settings.AppSettings

/**
 * Blocking client of the panel server (config, device registration and payment, subscription check, sources, EPG,
 * device release). Every call does network I/O on the calling thread, so callers run it on a worker thread; a
 * failure throws IOException with the server's message. What the server answers is stored as is; the client never
 * decides an activation itself.
 */
class ApiClient2(context: Context) {

    private val appContext: Context = context.applicationContext
    private val settings = AppSettings(17)
    private val prefs: SharedPreferences = settings.prefs
    /** Result of the last validateSubscription, written by commitLocalAccess. */
    private var lastValidated: RegisterResult? = null

    /**
     * Sends one request to the server and returns its JSON object. [path] is relative to the server base; [body] is JSON text
     * (null = no body); [auth] adds this device's id and access key as headers.
     */
    @Throws(IOException::class)
    fun request(method: String, path: String, body: String?, auth: Boolean): JSONObject =
        request(method, path, body, auth, 0)

    @Throws(IOException::class)
    private fun request(method: String, path: String, body: String?, auth: Boolean, timeoutSeconds: Int): JSONObject {
        val builder = Request.Builder()
            .url(ServerConfig.apiBaseUrl().trimEnd('/') + "/" + path.trimStart('/'))
            .method(method, body?.toRequestBody(JSON))
        if (auth) {
            builder.header("X-Device-Id", SplashHelper.getDeviceId(appContext))
            builder.header("X-Access-Key", settings.savedKey())
        }
        val http = if (timeoutSeconds > 0) {
            client.newBuilder().callTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS).build()
        } else client
        http.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            val json = try {
                if (text.isBlank()) JSONObject() else JSONObject(text)
            } catch (e: JSONException) {
                if (response.isSuccessful) throw IOException("Respon server tidak valid")
                JSONObject()
            }
            if (!response.isSuccessful || !json.optBoolean("success", true)) {
                throw IOException(json.optString("message").ifBlank { "HTTP ${response.code}" })
            }
            return json
        }
    }

    /**
     * Reads the app configuration and keeps what the screens read from preferences: logo switch, activation
     * background, background slides and the payment packages.
     */
    @Throws(IOException::class)
    fun fetchConfig(): JSONObject {
        val config = request("GET", "/api/config.php", null, false)
        val slides = config.optJSONArray("background_slides") ?: JSONArray()
        val editor = settings.editor
        editor.putBoolean("ROOT_MAIN_LOGO_ENABLED", config.optBoolean("main_logo_enabled", true))
        editor.putString("ROOT_ACTIVATION_BACKGROUND_URL", config.optString("activation_background_url"))
        editor.putString("ROOT_BACKGROUND_SLIDES", (0 until slides.length()).joinToString("\n") { slides.optString(it) })
        editor.putString("ROOT_PACKAGES", (config.optJSONObject("payment")?.optJSONArray("packages") ?: JSONArray()).toString())
        editor.apply()
        return config
    }

    /**
     * [statusOnly] false registers this device with the saved name, WhatsApp number and package (the server opens
     * a payment order or returns the open one); true only asks for this device's state. The result is stored.
     */
    @Throws(IOException::class)
    fun register(statusOnly: Boolean): RegisterResult {
        val deviceId = SplashHelper.getDeviceId(appContext)
        val json = if (statusOnly) {
            request("POST", "/api/device_status.php", JSONObject().put("device_id", deviceId).toString(), true)
        } else {
            val body = JSONObject()
                .put("device_id", deviceId)
                .put("device_name", Build.MANUFACTURER + " " + Build.MODEL)
                .put("name", settings.savedName())
                .put("whatsapp", settings.savedWhatsapp())
                .put("package_id", selectedPackageId())
            request("POST", "/api/register.php", body.toString(), true)
        }
        return RegisterResult.from(json).also { store(it) }
    }

    /** Id of the package whose label LoginActivity saved as ROOT_PACKAGE (the label itself when it has no id). */
    private fun selectedPackageId(): String {
        val label = prefs.getString("ROOT_PACKAGE", "").orEmpty()
        val packages = try {
            JSONArray(prefs.getString("ROOT_PACKAGES", "[]").orEmpty())
        } catch (e: JSONException) {
            JSONArray()
        }
        val labels = parsePackageItems(packages)
        val index = labels.indexOf(label)
        return packages.optJSONObject(index)?.optString("id")?.ifBlank { null } ?: label
    }

    /**
     * Asks the server whether this device's subscription is active. [code] is the access key to check (blank = the
     * saved one), [deviceId] the device (blank = this one), [timeoutSeconds] a call timeout (0 = the default).
     */
    @Throws(IOException::class)
    fun validateSubscription(timeoutSeconds: Int = 0, code: String = "", deviceId: String = ""): RegisterResult {
        val body = JSONObject()
            .put("device_id", deviceId.ifBlank { SplashHelper.getDeviceId(appContext) })
            .put("code", code.ifBlank { settings.savedKey() })
        val result = RegisterResult.from(request("POST", "/api/subscription.php", body.toString(), true, timeoutSeconds))
        lastValidated = result
        return result
    }

    /** Stores the last validated subscription (active flag, expiry and access key the server gave). */
    fun commitLocalAccess() {
        val result = lastValidated ?: throw IllegalStateException("validateSubscription has not run")
        store(result)
    }

    private fun store(result: RegisterResult) {
        val editor = settings.editor
        editor.putBoolean("ROOT_ACTIVATED", result.active && !result.blocked)
        if (result.activeUntil.isNotBlank()) editor.putString("ROOT_ACTIVE_UNTIL", result.activeUntil)
        if (result.accessKey.isNotBlank()) editor.putString("ROOT_ACCESS_KEY", result.accessKey)
        if (result.active) {
            editor.putString("ROOT_PENDING_ORDER_ID", "")
        } else if (result.orderId.isNotBlank()) {
            editor.putString("ROOT_PENDING_ORDER_ID", result.orderId)
            editor.putString("ROOT_PAYMENT_MODE", result.paymentMode)
            editor.putString("ROOT_PAYMENT_URL", result.paymentUrl)
        }
        editor.apply()
    }

    /** Downloads this device's playlist sources into the "SOURCES_PLAYLIST" preference (what AppState.sources reads). */
    @Throws(IOException::class)
    fun syncSources() {
        val array = request("GET", "/api/sources.php", null, true).optJSONArray("sources") ?: JSONArray()
        val sources = (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { item ->
            Source().apply {
                id = item.optString("id")
                name = item.optString("name")
                path = item.optString("path")
                active = item.optBoolean("active", true)
                sortn = item.optInt("sortn", 0)
            }
        }
        settings.editor.putString("SOURCES_PLAYLIST", Gson().toJson(sources)).apply()
    }

    /** Server answer to register, device status and subscription calls; missing values are ""/0/false. */
    class RegisterResult(
        val blocked: Boolean,
        val status: String,
        val active: Boolean,
        val activeUntil: String,
        val accessKey: String,
        val orderId: String,
        val amount: Long,
        val paymentMode: String,
        val paymentUrl: String,
        val paymentNote: String,
        val qrisUrl: String,
        val qrisImageBase64: String,
        val qrisContent: String
    ) {
        companion object {
            @JvmStatic
            fun from(json: JSONObject) = RegisterResult(
                json.optBoolean("blocked", false),
                json.optString("status"),
                json.optBoolean("active", false),
                json.optString("active_until"),
                json.optString("access_key"),
                json.optString("order_id"),
                json.optLong("amount", 0L),
                json.optString("payment_mode"),
                json.optString("payment_url"),
                json.optString("payment_note"),
                json.optString("qris_url"),
                json.optString("qris_image_base64"),
                json.optString("qris_content")
            )
        }
    }

    /** EPG lookup result for one channel. */
    class EpgResult(
        val success: Boolean,
        val found: Boolean,
        val channelId: String = "",
        val sourceUrl: String = "",
        val now: EpgProgram? = null,
        val next: EpgProgram? = null
    )

    /** One programme; the labels are the times as the server formats them. */
    class EpgProgram(val title: String, val startLabel: String, val stopLabel: String)

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Shared client; NetworkInterceptor signs each request and refuses it under a VPN or proxy. */
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkInterceptor())
                .build()
        }

        /** Spinner labels of the payment packages: a string as is, an object as "name - RpPRICE / DAYS hari". */
        @JvmStatic
        fun parsePackageItems(packages: JSONArray): List<String> =
            (0 until packages.length()).map { i ->
                val item = packages.optJSONObject(i) ?: return@map packages.optString(i)
                buildString {
                    append(item.optString("name").ifBlank { item.optString("id") })
                    val price = item.optLong("price", 0L)
                    if (price > 0) append(" - Rp").append(price)
                    val days = item.optInt("days", 0)
                    if (days > 0) append(" / ").append(days).append(" hari")
                }
            }

        @JvmStatic
        fun parseEpgProgram(json: JSONObject?): EpgProgram? {
            if (json == null) return null
            return EpgProgram(json.optString("title"), json.optString("start_label"), json.optString("stop_label"))
        }
    }
}
