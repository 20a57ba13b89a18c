/*
 * Exercises ApiClient2 against StandInServer and against its own OkHttp client, and exercises
 * PlaylistViewModel's activation calls against Retrofit or against hand-made ApiService answers.
 * Client tests read and write the "root_tv_legacy_prefs" values the client acts on, and use
 * failure to turn refusals into message text. View model tests go through states, which observes
 * every UiState and pumps the main looper until an Error arrives. It also fails if any exception
 * escaped uncaught. StandInServer is reset before each test.
 */
package net.obtefen.tv

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import app.factory.ApiHelperImpl
import app.viewmodel.PlaylistViewModel
import com.google.gson.Gson
import java.io.IOException
import java.time.Duration
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.interfaces.ApiService
import net.obtefen.tv.interfaces.UiState
import net.obtefen.tv.model.UserPlaylist
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** ApiClient2 + NetworkInterceptor against the stand-in server, and the activation view model's error mapping. */
@RunWith(RobolectricTestRunner::class)
class ServerClientTest {

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("root_tv_legacy_prefs", Context.MODE_PRIVATE)
    /**
     * This is a getter, so each read of client builds a new ApiClient2. A test that needs one
     * instance across several calls keeps it in a local.
     */
    private val client get() = ApiClient2(context)

    @Before
    fun server() = StandInServer.reset()

    /**
     * Returns null when the call succeeds and the IOException's message when it fails. Any other
     * exception is not caught.
     */
    private fun failure(call: () -> Any?) = try { call(); null } catch (e: IOException) { e.message }

    @Test
    fun requestsCarryTheFixedHeadersAndAuthOnesNameTheDevice() {
        var sent: Request? = null
        // Added after the client's existing interceptors, this network interceptor sees the
        // request as it leaves, with every header those interceptors set, and keeps it in sent.
        val http = ApiClient2.client.newBuilder().addNetworkInterceptor { it.proceed(it.request().also { r -> sent = r }) }.build()
        http.newCall(Request.Builder().url(StandInServer.BASE + "/api/config.php").build()).execute().close()
        // Names and values are hidden strings (the stand-in's tokens); the key header carries App.key.
        assertEquals(App.key, sent!!.header("ScKit-1799754487f082daf54ed0806072921e"))
        assertEquals("ScKit-fdceeeef4aa1bc5da24ae5c602592a571970d949889cc7f7f00c1f55f38bf1b21b0f058b690287947947a76ff81f9699",
            sent!!.header("ScKit-7c1cd7cc223a303208c1e8c5c33f23c3"))
        assertEquals("ScKit-102706c95b83c6a494c836c8384ed4c6", sent!!.header("ScKit-01f42644260fa3bc620fa012357a1865"))
        assertEquals("no-cache", sent!!.header("Cache-Control"))

        // The stand-in takes an unknown POST with a device header as that device's release (what ActivityTask 9 sends).
        client.fetchConfig()
        prefs.edit().putString("ROOT_PACKAGE", "Paket 30 Hari - Rp25000 / 30 hari").commit()
        assertEquals("pending", client.register(false).status)
        // Without auth the release is refused with "Tidak ditemukan". With auth it succeeds, and
        // the path is accepted with or without its leading slash.
        assertEquals("no auth, no device", "Tidak ditemukan", failure { client.request("POST", "/api/device_release.php", "{}", false) })
        assertEquals("Perangkat dilepas dari panel.", client.request("POST", "api/device_release.php", "{}", true).getString("message"))
        // After the release, register(true) reports "none", where register had reported "pending"
        // before.
        assertEquals("none", client.register(true).status)
    }

    @Test
    fun vpnOrProxyRefusesEveryRequestAndClosesTheSplash() {
        val blocked = "ScKit-ab563a8b0b74b69e269cfd7a4791c11a44dc336f4e6c318d3d9682d7f6a02bccba83a7cfcda7d59d551e14ab3b5e8851593a426d818c6f0ccac7a0292b8c87d1052dbe44e2993188036d7aa8a40f0ac8"
        System.setProperty("http.proxyHost", "10.0.0.9")
        try {
            // Setting http.proxyHost alone is enough for fetchConfig to be refused with the
            // blocked message.
            assertEquals(blocked, failure { client.fetchConfig() })
        } finally {
            // Cleared in finally so the property cannot carry over into later requests or tests.
            // The next fetchConfig, on a new client, then succeeds.
            System.clearProperty("http.proxyHost")
        }
        assertNull(failure { client.fetchConfig() })

        val cm = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val vpn = ShadowNetwork.newInstance(77)
        cm.addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        // A network whose capabilities carry TRANSPORT_VPN is enough for validateSubscription to
        // be refused. It is also enough for SplashActivity to finish with the vpn_detected toast.
        cm.setNetworkCapabilities(vpn, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) })
        assertEquals(blocked, failure { client.validateSubscription() })
        // The looper is not run on after this: exitApp schedules the end of the process.
        assertTrue(Robolectric.buildActivity(SplashActivity::class.java).setup().get().isFinishing)
        assertEquals(context.getString(R.string.vpn_detected), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverErrorsBadJsonAndUnknownPackagesBecomeIOExceptions() {
        prefs.edit().putString("SOURCES_PLAYLIST", "[]").commit()
        assertEquals("Perangkat belum aktif", failure { client.syncSources() })
        assertEquals("a refused sync keeps the stored sources", "[]", prefs.getString("SOURCES_PLAYLIST", null))
        assertEquals("Respon server tidak valid", failure { client.request("GET", "/playlists/nasional.m3u", null, false) })
        // A package given as a plain label is sent as its label, which this panel does not know.
        prefs.edit().putString("ROOT_PACKAGES", """["Paket A"]""").putString("ROOT_PACKAGE", "Paket A").commit()
        assertEquals("Paket tidak dikenal", failure { client.register(false) })
        // A plain string item is kept as it is and an object with an id gives that id. An object
        // with name, price 0 and days gives "N / 7 hari", with no price part.
        assertEquals(listOf("Paket A", "p1", "N / 7 hari"),
            ApiClient2.parsePackageItems(JSONArray("""["Paket A",{"id":"p1"},{"name":"N","price":0,"days":7}]""")))
    }

    @Test
    fun registerResultIsParsedAndStoredAndTheServerDecidesActivation() {
        client.fetchConfig()
        prefs.edit().putString("ROOT_PACKAGE", "Paket 90 Hari - Rp65000 / 90 hari").putBoolean("ROOT_ACTIVATED", true).commit()
        val result = client.register(false)
        assertEquals(listOf(65000L, "gateway", "QRIS|${result.orderId}|p90|65000", ""),
            listOf(result.amount, result.paymentMode, result.qrisContent, result.qrisUrl))
        assertTrue(result.qrisImageBase64.startsWith("data:image/png;base64,"))
        assertEquals(result.orderId, prefs.getString("ROOT_PENDING_ORDER_ID", null))
        assertFalse(prefs.getBoolean("ROOT_ACTIVATED", true))

        prefs.edit().putBoolean("ROOT_ACTIVATED", true).putString("ROOT_ACCESS_KEY", "key-1").commit()
        // Kept in one local because each read of client builds a new ApiClient2. This way the
        // refused check and commitLocalAccess run on the same instance.
        val checked = client
        assertFalse(checked.validateSubscription().active)
        checked.commitLocalAccess()
        assertFalse("a refused check is stored as not activated", prefs.getBoolean("ROOT_ACTIVATED", true))
        assertEquals("key-1", prefs.getString("ROOT_ACCESS_KEY", null))
    }

    @Test
    fun activationCodeErrorsMapToUiStates() {
        // The stand-in refuses every activation code with HTTP 403: Retrofit throws, which maps to 400.
        val standIn = Retrofit.Builder().baseUrl(StandInServer.BASE + "/x/").client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        val seen = states(standIn) { it.activate("code-1", "dev") }
        assertEquals(listOf(UiState.Loading, UiState.Success(false)), seen.take(2))
        assertError(seen[2], 400, "Status: 400 (Bad Request)", "HTTP 403")

        val refused = """{"statusCode":false,"responseCode":403,"message":"Kode salah"}"""
        val undecryptable = """{"statusCode":true,"responseCode":200,"data":{"signature":"c2hvcnQ=","code":"c"}}"""
        // Each answer maps to its own code and text. A refusal keeps its responseCode 403, and an
        // empty object or a missing data block gives 400. Data that cannot be decrypted keeps code
        // 200.
        for ((json, code, text) in listOf(Triple(refused, 403, "Kode salah"), Triple("{}", 400, "Endpoint API cannot be found!"),
                Triple("""{"statusCode":true,"responseCode":200}""", 400, "No data..."), Triple(undecryptable, 200, "Kesalahan saat melakukan deskripsi data!"))) {
            val states = states(answering(json)) { it.activate("c", "d") }
            assertEquals(json, UiState.Success(false), states[1])
            assertError(states[2], code, "Status: $code", text)
        }
        assertFalse("nothing stored", prefs.contains("ENCRYPT_CODE"))

        // loadInfo: no Success(false) before the error; a signature that does not decrypt is a 400 with the fallback text.
        assertError(states(answering(refused)) { it.loadInfo("c", "d") }[1], 403, "Status: 403", "Kode salah")
        // For the same answer, activate keeps code 200, but loadInfo turns a signature that does
        // not decrypt into 400 with the fallback text.
        assertError(states(answering(undecryptable)) { it.loadInfo("c", "d") }[1], 400, "Status: 400", "Berikan pesan error ini kepada admin")
    }

    private fun assertError(state: UiState<*>, code: Int, head: String, text: String) {
        // The cast throws ClassCastException if the state is not an Error. The message is passed
        // as the assertion text so a mismatch shows it.
        val error = state as UiState.Error
        assertEquals(code, error.code)
        assertTrue(error.message, error.message.contains(head) && error.message.contains(text))
    }

    /** The states of a view model as its factory builds it (ApiHelperImpl around a service), until the error. */
    private fun states(service: ApiService, call: (PlaylistViewModel) -> Unit): List<UiState<*>> {
        // ApiHelperImpl is built through reflection on its constructor that takes Any, made
        // accessible, with the given service as the argument.
        val helper = ApiHelperImpl::class.java.getDeclaredConstructor(Any::class.java).apply { isAccessible = true }.newInstance(service)
        val model = PlaylistViewModel(helper)
        val seen = mutableListOf<UiState<*>>()
        model.uiState.observeForever { seen += it }
        // A failure must end as a state, not as an uncaught exception (which closes the app on a device).
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val uncaught = mutableListOf<Throwable>()
        // Exceptions that escape on the main thread are collected here instead of ending the run.
        // The old handler is put back in finally.
        main.setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            call(model)
            // Runs at most 300 rounds. Each round advances the main looper by 50 ms and sleeps 10
            // ms of real time so that work off the main thread can go on. The return leaves states
            // from inside the inline repeat as soon as an Error is last.
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (seen.lastOrNull() is UiState.Error) return seen.also { assertEquals(emptyList<Throwable>(), uncaught) }
                Thread.sleep(10)
            }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        // Reached only when no Error arrived in all 300 rounds. The message lists the states that
        // were seen.
        throw AssertionError("no error state: $seen")
    }

    private fun answering(json: String) = object : ApiService {
        override suspend fun getPlaylist(code: String, deviceId: String): UserPlaylist = Gson().fromJson(json, UserPlaylist::class.java)
        // Both methods return the same parsed answer, so the view model sees identical data
        // whichever of them it calls.
        override suspend fun resetPlaylist(code: String, deviceId: String): UserPlaylist = getPlaylist(code, deviceId)
    }
}
