package tasks

import android.app.Application
import app.ui2.RecreationWatcher

/**
 * The two steps posted around an activity relaunch (ActionRunnable kind 0): kind 1 hands the
 * recreating token (second) to the watcher (first); kind 2 unregisters the watcher (second) from
 * the application (first).
 */
class PairActionRunnable(val kind: Int, val first: Any, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (first as RecreationWatcher).currentlyRecreatingToken = second
            else -> (first as Application).unregisterActivityLifecycleCallbacks(second as RecreationWatcher)
        }
    }
}
