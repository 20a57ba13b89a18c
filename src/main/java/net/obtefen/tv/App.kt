/*
 * Prepares the process before and during start-up. attachBaseContext runs LibraryInstaller against
 * the installed package file and data directory when LibraryInstaller.installed is false. onCreate
 * then publishes the instance, fills key from a fixed byte table, compares a saved fingerprint
 * with the current one, initializes AppDataHelper and queues a StartupTask on a shared executor.
 * When the saved fingerprint differs from the current one, several values in a second preferences
 * file are blanked or set to false before the new fingerprint is saved. onLowMemory and
 * onTrimMemory both empty the ImageLoader memory cache while holding the cache's own lock.
 */
package net.obtefen.tv

import android.app.Application
import android.content.Context
import app.util.AppDataHelper
import codec.Base64Codec
import app.player.listeners.SplashHelper
import installer.LibraryInstaller
import java.io.File
import net.obtefen.tv.extra.EncryptedFileCache
import net.obtefen.tv.extra.ImageLoader
import app.startup.StartupTask
import secure.strings.runtime.text.codec.core.StringDecoder as ScrambledStringDecoder

class App : Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it from code that runs earlier, attachBaseContext
         * included, throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
        @JvmField
        var key: String = ""
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The install runs here, ahead of onCreate, and is skipped when the installer already
        // reports itself installed.
        if (!LibraryInstaller.installed) {
            try {
                // A RuntimeException from reading applicationInfo becomes null, and then the
                // install is skipped without any error.
                val info = try { applicationInfo } catch (e: RuntimeException) { null }
                if (info != null) LibraryInstaller.install(this, File(info.sourceDir), File(info.dataDir))
            } catch (e: Exception) {
                // Any failure from the install is rethrown with e.message placed between two
                // decoded texts, which stops start-up.
                throw RuntimeException(ScrambledStringDecoder.decode("ScKit-09d0d5fb2c52dc6224c73aff8c19441164341acfaac62f871bb4af9a353667f7", "ScKit-6ed4d04521bc510e") + e.message + ScrambledStringDecoder.decode("ScKit-6130c6068f3118ff6447ec54a7042fb0", "ScKit-6ed4d04521bc510e"))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Each of the 27 entries is XORed with (i * 31 + 72) masked to one byte; index 1 uses 103,
        // and index 9 uses 351 and 0xFF, which is 95. The bytes are then read with the platform
        // default charset.
        key = String(ByteArray(27) { i -> (intArrayOf(24,40,205,228,138,162,47,117,22,112,79,179,140,251,153,118,85,121,6,250,223,178,156,112,30,59,24)[i] xor ((i * 31 + 72) and 0xFF)).toByte() })

        val prefs = getSharedPreferences(ScrambledStringDecoder.decode("ScKit-56d16c6557fd02d35c6e23f5bf76cd58165b0003777bd220a57b8664e2ab5be0", "ScKit-6ed4d04521bc510e"), Context.MODE_PRIVATE)
        val currentFingerprint = Base64Codec.fingerprint(this)
        val fingerprintKey = ScrambledStringDecoder.decode("ScKit-95ea5057c47fcc64aa27c10820d44b3ab08d7a39d160f6c98026b8c9bc52db99", "ScKit-6ed4d04521bc510e")
        // A missing value becomes "", so a first run and a run with nothing saved both take the
        // blank branch.
        val storedFingerprint = prefs.getString(fingerprintKey, "") ?: ""

        if (storedFingerprint.isBlank()) {
            prefs.edit().putString(fingerprintKey, currentFingerprint).apply()
        } else if (storedFingerprint != currentFingerprint) {
            // On a mismatch, two strings are blanked and two booleans set to false in this other
            // file, and a fifth entry is blanked too, with apply after each put.
            val tampered = SplashHelper.getAppContext().getSharedPreferences(ScrambledStringDecoder.decode("ScKit-e9117778fb95322e6f9b82f17057a02784254c15a57537e64b6c5809eef41fdb", "ScKit-6ed4d04521bc510e"), Context.MODE_PRIVATE)
            tampered.edit().apply {
                putString(ScrambledStringDecoder.decode("ScKit-7299da93860c6058ec1b1a575fd4cc33b4fe0b32db9abd1753cd61942b564b94", "ScKit-6ed4d04521bc510e"), "")
                apply()
                putString(ScrambledStringDecoder.decode("ScKit-bea270db94f47cecfd871dce67119d27ea1f76e9bf040ae19944ed6efd134bd7", "ScKit-6ed4d04521bc510e"), "")
                apply()
                putBoolean(ScrambledStringDecoder.decode("ScKit-5fc0ed43de2d3df83f13676aa621149e", "ScKit-6ed4d04521bc510e"), false)
                apply()
                putBoolean(ScrambledStringDecoder.decode("ScKit-b84d091a70f63b23418ab086eedf1dfb", "ScKit-6ed4d04521bc510e"), false)
                apply()
                putString(ScrambledStringDecoder.decode("ScKit-40a3bc398034cc0ee991b6a95fcb6171", "ScKit-89433dca6a5fe6ad"), "")
                apply()
            }
            // Saving the current fingerprint afterwards means the next start sees a match and
            // skips the reset.
            prefs.edit().putString(fingerprintKey, currentFingerprint).apply()
        }

        AppDataHelper.initialize(this)

        EncryptedFileCache.MAGIC_HEADER
        // The task runs on EXECUTOR, so onCreate returns without waiting for it.
        EncryptedFileCache.EXECUTOR.execute(StartupTask(applicationContext, 1))
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Touching retryDelays initializes ImageLoader before the cache is cleared.
        ImageLoader.retryDelays
        // Holding the cache's own monitor keeps the eviction from overlapping other blocks that
        // lock the same object.
        ImageLoader.memoryCache.run { synchronized(this) { evictAll() } }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only levels at or above TRIM_MEMORY_RUNNING_LOW clear the cache;
        // TRIM_MEMORY_RUNNING_MODERATE, which is a lower level, leaves it untouched.
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            ImageLoader.retryDelays
            ImageLoader.memoryCache.run { synchronized(this) { evictAll() } }
        }
    }
}
