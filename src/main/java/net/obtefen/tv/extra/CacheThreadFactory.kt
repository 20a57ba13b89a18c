package net.obtefen.tv.extra

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Threads of the EncryptedFileCache executor: numbered, daemon, at background priority, so cache work never keeps
 * the process alive or competes with the UI.
 */
class CacheThreadFactory : ThreadFactory {
    private val count = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread =
        Thread({
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            runnable.run()
        }, "file-cache-" + count.getAndIncrement()).apply { isDaemon = true }
}
