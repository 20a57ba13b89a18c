package app.startup

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import net.obtefen.tv.extra.EncryptedFileCache

/**
 * Runnable that does one startup step chosen by taskId: 1 clears expired cache files, 2 schedules
 * task 3 in the background, and any other value writes the app's ART profile.
 */
class StartupTask(
    val context: Context,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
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
