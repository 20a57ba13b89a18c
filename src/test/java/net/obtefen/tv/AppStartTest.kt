/*
 * Exercises App start-up under Robolectric: onCreate records a signing fingerprint and clears the
 * activation entries once when the recorded one differs; the start also runs the cache clean-up.
 * The tests also cover how memory trims treat ImageLoader's memory cache, when the boot receiver
 * starts MainActivity, and LifecycleDispatcher. Tests call app.onCreate() again on the application
 * Robolectric already created, so each call sees the preferences the previous one left. Preference
 * file names, keys and the boot action are used exactly as written.
 */
package net.obtefen.tv

import android.content.ComponentCallbacks2.*
import android.content.Context
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.GeneratedAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MethodCallsLogger
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import app.savedstate.LifecycleDispatcher
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import net.obtefen.tv.extra.ImageLoader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/** App.onCreate, the memory trims and the boot receiver; prefs names, keys and the boot action are hidden strings, here the stand-in's tokens. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * The cast requires the manifest's application to be App, and the same instance serves every
     * call below.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun fingerprintIsRecordedThenAChangeResetsTheActivationOnce() {
        // The host's package has no signature; give it one, as an installed APK has.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // SigningInfo is made through Robolectric's shadow factory so that shadowOf can set its
        // signatures.
        info.signingInfo = Shadow.newInstanceOf(SigningInfo::class.java)
        shadowOf(info.signingInfo).setSignatures(arrayOf(Signature(byteArrayOf(1, 2, 3))))
        // The recorded value must be standard Base64 of the SHA-256 digest of the signature bytes
        // 1, 2, 3.
        val expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(byteArrayOf(1, 2, 3)))
        val stored = prefs("ScKit-56d16c6557fd02d35c6e23f5bf76cd58165b0003777bd220a57b8664e2ab5be0")
        val key = "ScKit-95ea5057c47fcc64aa27c10820d44b3ab08d7a39d160f6c98026b8c9bc52db99"
        // Cleared and committed synchronously, so the first onCreate finds no fingerprint and
        // records one.
        stored.edit().clear().commit()
        app.onCreate()
        assertEquals(expected, stored.getString(key, null))

        val activation = prefs("ScKit-e9117778fb95322e6f9b82f17057a02784254c15a57537e64b6c5809eef41fdb")
        val texts = listOf("ScKit-7299da93860c6058ec1b1a575fd4cc33b4fe0b32db9abd1753cd61942b564b94",
            "ScKit-bea270db94f47cecfd871dce67119d27ea1f76e9bf040ae19944ed6efd134bd7", "ScKit-40a3bc398034cc0ee991b6a95fcb6171")
        val flags = listOf("ScKit-5fc0ed43de2d3df83f13676aa621149e", "ScKit-b84d091a70f63b23418ab086eedf1dfb")
        // Marks the device active: "a" under the three text keys and true under the two flags,
        // committed before the next onCreate reads them.
        fun activate() = activation.edit().apply { texts.forEach { putString(it, "a") }; flags.forEach { putBoolean(it, true) } }.commit()
        activate()
        app.onCreate()
        assertEquals("same fingerprint", "a", activation.getString(texts[0], null))

        // A different recorded fingerprint stands for a changed signer.
        stored.edit().putString(key, "another-signer").commit()
        app.onCreate()
        // Defaults are null for texts and true for flags, so a deleted key would fail: the reset
        // must write "" and false rather than remove the entries.
        assertEquals(listOf("", "", "", false, false), texts.map { activation.getString(it, null) } + flags.map { activation.getBoolean(it, true) })
        // The reset also records the current fingerprint again, which is why the next onCreate
        // leaves a fresh activation alone.
        assertEquals(expected, stored.getString(key, null))
        activate()
        app.onCreate()
        assertEquals("once per change", "a", activation.getString(texts[0], null))
    }

    /**
     * Needs no setup: Robolectric has already run the application's onCreate, which starts the
     * clean-up, and cleanedAt waits for it to finish.
     */
    @Test
    fun startRunsTheCacheCleanUp() {
        // StartupTask 1 on EncryptedFileCache.EXECUTOR makes the cache folder and records the clean-up time.
        assertTrue(cleanedAt(app) > 0L)
        assertTrue(File(app.cacheDir, "ScKit-b711563355219b7c65e16a7222c193f7").isDirectory)
    }

    @Test
    fun lowMemoryEvictsTheImageCacheALightTrimKeepsIt() {
        val cache = ImageLoader.memoryCache
        // Each pair is a level and whether the bitmap survives, with -1 meaning onLowMemory
        // instead of onTrimMemory. A fresh bitmap goes in each round, so every level is judged
        // alone: RUNNING_MODERATE keeps it, while RUNNING_LOW, UI_HIDDEN and low memory evict it.
        for ((level, kept) in listOf(TRIM_MEMORY_RUNNING_MODERATE to true, TRIM_MEMORY_RUNNING_LOW to false, TRIM_MEMORY_UI_HIDDEN to false, -1 to false)) {
            cache.put("logo", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
            if (level < 0) app.onLowMemory() else app.onTrimMemory(level)
            assertEquals("level $level", kept, cache.get("logo") != null)
        }
    }

    @Test
    fun bootStartsMainOnlyWhenTheStoredFlagIsOn() {
        val shadow = shadowOf(app)
        val boot = Intent("ScKit-99d5a1995df2157d35f955d865332036073f745a8e7f84ca06f4f0b220d58206171f78f2d2912bbc61a13b7fc892ded4")
        // Order matters: the flag is off first, then on with another action, and only the boot
        // action with the flag on starts MainActivity.
        LaunchAtBootReceiver().onReceive(app, boot)
        assertNull("flag never set", shadow.nextStartedActivity)
        // Turns the launch-at-boot flag on in the preferences file the receiver reads.
        prefs("ScKit-94025ef278f9110951de45e0b53c4a9bde98704f02fdfc1a95aeb7392d5606a8").edit().putBoolean("ScKit-1f8adc257865c5ddee4ddaf66ceb875d", true).commit()
        LaunchAtBootReceiver().onReceive(app, Intent("other.ACTION"))
        assertNull("other action", shadow.nextStartedActivity)
        LaunchAtBootReceiver().onReceive(app, boot)
        val started = shadow.nextStartedActivity!!
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that bit alone, which a start from a
        // non-activity Context needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Shared with ImageCacheTest, which rewrites the recorded clean-up time in this same file.
     */
    companion object {
        const val CACHE_PREFS = "ScKit-dc063fb1ad33b2b16d65700c8c6f9be5c605a5b25ecedb7c5bd5b3c9cfc8ed88"
        const val CLEANUP_KEY = "ScKit-982960ce10849181da02cdac13901eeb06d5c8106e7a22d11a4accc9e6984702"

        /** The time the start's clean-up recorded, waiting for it (it runs on the cache executor). */
        fun cleanedAt(context: Context): Long {
            val prefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE)
            // Polls every 10 ms for up to 5 seconds; on timeout it returns 0, which fails the
            // caller's check for a value above 0.
            val deadline = System.currentTimeMillis() + 5_000
            while (prefs.getLong(CLEANUP_KEY, 0L) == 0L && System.currentTimeMillis() < deadline) Thread.sleep(10)
            return prefs.getLong(CLEANUP_KEY, 0L)
        }
    }

    @Test
    fun lifecycleDispatcherRecreatesSavedClassesAndRunsGeneratedAdapters() {
        val owner = object : SavedStateRegistryOwner {
            val registry = LifecycleRegistry(this)
            val controller = SavedStateRegistryController.create(this)
            override val lifecycle get() = registry
            override val savedStateRegistry get() = controller.savedStateRegistry
        }
        // Attached before the restore, so the ON_CREATE below reaches it.
        owner.registry.addObserver(LifecycleDispatcher(owner))
        fun bundle(key: String, value: Bundle) = Bundle().apply { putBundle(key, value) }
        val restarter = Bundle().apply { putStringArrayList("classes_to_restore", arrayListOf(Recreated::class.java.name)) }
        // Restored while the lifecycle is still INITIALIZED, as SavedStateRegistryController
        // requires; the nested bundles put Recreated's class name under the restarter's
        // classes_to_restore.
        owner.controller.performRestore(bundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle("androidx.savedstate.Restarter", restarter)))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // ON_CREATE makes the dispatcher build Recreated by name and hand it this owner.
        assertSame(owner, Recreated.owner)
        // Generated adapters: each one's event callbacks, then each one's ON_ANY callbacks.
        val calls = ArrayList<String>()
        val adapter = object : GeneratedAdapter {
            override fun callMethods(source: LifecycleOwner, event: Lifecycle.Event, onAny: Boolean, logger: MethodCallsLogger?) { calls += "$event $onAny" }
        }
        // Two entries of one adapter: every event callback runs first, then every ON_ANY callback,
        // giving four calls in that order.
        LifecycleDispatcher(arrayOf(adapter, adapter)).onStateChanged(owner, Lifecycle.Event.ON_START)
        assertEquals(listOf("ON_START false", "ON_START false", "ON_START true", "ON_START true"), calls)
    }

    /**
     * Recreated by name, so it needs a public no-argument constructor; the static owner outlives
     * the instance for the assertion.
     */
    class Recreated : SavedStateRegistry.AutoRecreated {
        override fun onRecreated(owner: SavedStateRegistryOwner) { Companion.owner = owner }
        companion object { var owner: Any? = null }
    }
}
