package net.obtefen.tv

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.player.listeners.ReleaseCheckCallback
import app.player.listeners.SplashStep
import app.player.listeners.UiStateObserver
import java.time.Duration
import net.obtefen.tv.interfaces.UiState
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Release
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("root_tv_legacy_prefs", Context.MODE_PRIVATE)

    @Before
    fun server() = StandInServer.reset()

    @Test
    fun freshInstallGoesToLogin() {
        splash()
        // The stand-in offers a newer release first: answer "later" and carry on.
        updateOffer().getButton(BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun storedActivationRefusedByTheServerEndsAtLogin() {
        // Behind the licence: stored codes, sources, access key and local flag; the server's subscription check refuses.
        prefs.edit().putString("ENCRYPT_CODE", "sig").putString("CODE_ACTIVATION", "code-1").putString("SOURCES_PLAYLIST", SOURCES)
            .putString("ROOT_ACCESS_KEY", "key-1").putBoolean("ROOT_ACTIVATED", true).commit()
        splash()
        updateOffer().getButton(BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun updateCheckOffersTheNewerRelease() {
        val activity = splash()
        val dialog = updateOffer()
        assertEquals("Versi baru tersedia 1.1", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("- Perbaikan pemutaran\n- Daftar channel lebih cepat", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("Nanti", dialog.getButton(BUTTON_NEGATIVE).text)
        ShadowDownloadManager.reset()
        dialog.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity.getSystemService(DownloadManager::class.java)).getRequest(0)
        assertEquals("${StandInServer.BASE}/apk/update.apk", shadowOf(request).uri.toString())
        assertEquals("not required: startup goes on", LoginActivity::class.java.name, nextScreen())
    }

    @Test
    fun releaseCheckGoesOnWithoutOfferOnErrorBadJsonOrNoVersion() {
        val activity = splash()
        val status = activity.findViewById<TextView>(R.id.splash_marquee1)
        val dialogs = ShadowDialog.getShownDialogs().size
        // Real answers of the stand-in, handed to the callback as OkHttp would (on this thread, so nothing is queued).
        for (path in listOf("/api/sources.php", "/playlists/nasional.m3u", "/api/config.php", "/api/release.php")) {
            activity.showStatus("", false)
            val call = OkHttpClient().newCall(Request.Builder().url(StandInServer.BASE + path).build())
            ReleaseCheckCallback(activity).onResponse(call, call.execute())
            val offered = path.endsWith("release.php")
            assertEquals(path, if (offered) "" else "Memeriksa aktivasi…", status.text)
            assertEquals(path, dialogs + if (offered) 1 else 0, ShadowDialog.getShownDialogs().size)
        }
        repeat(3) { assertEquals("each went on to the access check", LoginActivity::class.java.name, nextScreen()) }
    }

    @Test
    fun releaseJsonFindsTheNestedPayloadAndReadsAliases() {
        // Keys and words are Release.kt's hidden aliases as the stand-in gives them: code 0/1, name 0, url 0 (reserved
        // word as value), url 1, required 0, changelog 0 (text split on its separator token).
        val nested = Release.fromJson("""{"meta":{"x":1},"info":{"ScKit-9d9e924e9f12f0eb96cb154e323b6aca":" 15 ",
            "ScKit-09a3c7149ce3acd1e5953eb9b73d17c7":"2.0","ScKit-cc734efbc36ea07a3035f3c810e1d4b0":[]},
            "ScKit-09a3c7149ce3acd1e5953eb9b73d17c7":"root","ScKit-43fdd5305b8337c2fd49101e0946b3b2":"ScKit-b2a2dabba3baf2cd6856dc02dccbc702",
            "ScKit-d8cc633283748634ee50bd30a6098f2d":"http://h/a.apk","ScKit-981b0df40a9d8b4c5d22e2aceaeafdaa":1,
            "ScKit-cc734efbc36ea07a3035f3c810e1d4b0":"a\nbScKit-e9200e4e2a8c835a82204187bbf11c3cc"}""")
        assertEquals(listOf(15, "2.0", "http://h/a.apk", true, listOf("a", "b", "c")),
            listOf(nested.versionCode, nested.versionName, nested.downloadUrl, nested.required, nested.changelog))

        // A preferred wrapper key wins over earlier keys; an unparsable alias value moves on to the next alias.
        assertEquals(12, Release.fromJson("""{"a":{"ScKit-a3505b0c9f060b74d2d265c4cfa467f3":3},"ScKit-1b6ef7e348dd2367f1d2ea6054b8fd77":
            {"ScKit-a3505b0c9f060b74d2d265c4cfa467f3":"x","ScKit-9d9e924e9f12f0eb96cb154e323b6aca":12.9}}""").versionCode)

        // The first present "required" key decides (its token is no vocabulary word after lower-casing: false); changelog
        // entries lose a bullet prefix token, object entries give their text, the reserved line and blanks drop out.
        val root = Release.fromJson("""{"ScKit-a3505b0c9f060b74d2d265c4cfa467f3":2,
            "ScKit-981b0df40a9d8b4c5d22e2aceaeafdaa":"ScKit-c6991e0025d982c8ad10ec2f2bc0f044","ScKit-475fcb2127d768d1cad3d2d681990bf5":true,
            "ScKit-cc734efbc36ea07a3035f3c810e1d4b0":["  ScKit-452d4903caccfa2fdfa3bf1e87a8ea0c Fix A",
            {"ScKit-e643a204c31331067615f10819029811":"Fix B"},"ScKit-47e57a35f6c3a9062558b0243dc23a86","  "]}""")
        assertEquals(listOf(2, false, listOf("Fix A", "Fix B")), listOf(root.versionCode, root.required, root.changelog))
    }

    @Test
    fun splashStepsNeedAllStoredCodesAndLoadOnce() {
        prefs.edit().putString("ENCRYPT_CODE", "sig").putString("CODE_ACTIVATION", "code-1").commit()
        SplashStep(splash(), 0).run()
        assertEquals("codes but no sources", LoginActivity::class.java.name, app.nextStartedActivity?.component?.className)

        val second = splash()
        SplashStep(second, 1).run()
        SplashStep(second, 1).run()
        assertEquals(MainActivity::class.java.name, nextScreen())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull("loaded once", app.nextStartedActivity)
    }

    @Test
    fun activationStatesShowStatusDialogOrPreload() {
        val activity = splash()
        val observer = UiStateObserver(activity)
        val status = activity.findViewById<TextView>(R.id.splash_marquee1)
        observer(UiState.Loading)
        assertEquals("Memproses, mohon tunggu…", status.text)
        observer(UiState.Success(false))
        assertEquals(View.INVISIBLE, status.visibility)

        observer(UiState.Error("Status: 400", 400))
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Keluar", dialog.getButton(BUTTON_POSITIVE).text)
        assertFalse(dialog.getButton(BUTTON_NEGATIVE).isShown)
        observer(UiState.Error("Status: 403", 403))
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Salin ID Perangkat", dialog.getButton(BUTTON_POSITIVE).text)
        prefs.edit().putString("CODE_ACTIVATION", "code-1").commit()
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("reset clears the stored data", prefs.contains("CODE_ACTIVATION"))
        assertTrue(activity.isFinishing)
        assertNull(app.nextStartedActivity)

        // The view model's Success(true): first run recorded, the stored sources preloaded from the server, then Main.
        prefs.edit().putString("SOURCES_PLAYLIST", SOURCES).commit()
        UiStateObserver(splash())(UiState.Success(true))
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertFalse(prefs.getBoolean("FIRST_TIME", true))
        assertEquals(listOf("Nasional"), Playlist.cached_list.keys.map { it?.name })
    }

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun updateOffer() = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.getButton(BUTTON_POSITIVE)?.text == "Unduh" } }

    private fun nextScreen() = await { app.nextStartedActivity }.component?.className

    private fun <T> await(get: () -> T?): T {
        repeat(300) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    companion object {
        val SOURCES = """[{"id":"1","name":"Nasional","path":"${StandInServer.BASE}/playlists/nasional.m3u","active":true,"sortn":1}]"""
    }
}
