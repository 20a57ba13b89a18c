package app.startup

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.media.session.SdkChecks
import androidx.profileinstaller.ProfileInstaller
import collection.RegistryIterator
import app.util.AppDataWiper
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import locale.LocaleListResult
import locale.LocaleListWrapper
import net.obtefen.tv.extra.EncryptedFileCache

/**
 * Runnable that does one startup step chosen by taskId: 0 restores locales, 1 clears expired cache
 * files, 2 schedules task 3 in the background, and any other value writes the app's ART profile.
 */
class StartupTask(
    val context: Context,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val service = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val pm = context.packageManager
                    val state = pm.getComponentEnabledSetting(service)
                    // Runs once per install state: the service is enabled at the end of this
                    // block, so later starts skip the locale restore.
                    if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // Take the locales from the first live delegate's locale service, or the stored ones.
                        val locales: LocaleListResult
                        if (SdkChecks.isLocaleServiceAvailable()) {
                            val iterator = RegistryIterator(AppState.activeDelegates)
                            var localeService: Any? = null
                            while (iterator.hasNext()) {
                                // Cleared weak references and delegates without a context are
                                // skipped; the first usable delegate ends the search.
                                val delegate = (iterator.next() as WeakReference<*>).get() as AppState? ?: continue
                                val delegateContext = (delegate as ActivityDelegate).context ?: continue
                                localeService = delegateContext.getSystemService(Context.LOCALE_SERVICE)
                                break
                            }
                            locales = if (localeService != null) {
                                LocaleListResult(
                                    LocaleListWrapper(LocaleManagerHelper.getApplicationLocales(localeService))
                                )
                            } else {
                                LocaleListResult.EMPTY
                            }
                        } else {
                            locales = AppState.storedLocales ?: LocaleListResult.EMPTY
                        }
                        // The stored tag is applied only when no application locales are set, so a
                        // choice already made is never overwritten.
                        if (locales.wrapper.isEmpty()) {
                            val tag = AppDataWiper.readLocaleTag(context)
                            val manager = context.getSystemService(Context.LOCALE_SERVICE)
                            if (manager != null) {
                                LocaleManagerHelper.setApplicationLocales(
                                    manager,
                                    LocaleTagParser.parse(tag)
                                )
                            }
                        }

                        // DONT_KILL_APP keeps the running process alive while the component state
                        // changes.
                        pm.setComponentEnabledSetting(
                            service,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // Set on every path, including API levels below 33 where nothing else runs.
                AppState.startupDone = true
            }

            1 -> {
                // Cleanup expired cache files synchronously.
                try {
                    val prefix = EncryptedFileCache.MAGIC_HEADER
                    val cacheDir = EncryptedFileCache.getCacheDirectory(context)
                    // The directory is created before cleanup so a first run finds an existing,
                    // empty directory.
                    cacheDir.mkdirs()
                    EncryptedFileCache.cleanupExpiredFiles(context)
                } catch (e: Throwable) {
                    // Failures are ignored.
                }
            }

            2 -> {
                // Run task 3 on a single background thread.
                val executor = ThreadPoolExecutor(
                    0,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue()
                )
                executor.execute(StartupTask(context, 3))
            }

            else -> {
                ProfileInstaller.writeProfile(context)
            }
        }
    }
}
