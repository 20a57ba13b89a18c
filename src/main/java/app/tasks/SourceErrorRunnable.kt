package app.tasks

import app.player.listeners.SnackbarActionListener
import app.util.playlist.DrmUtils
import com.google.android.material.snackbar.BaseTransientBottomBar
import net.obtefen.tv.SplashActivity
import snackbar.Snackbar

/**
 * The splash screen's report of a playlist source that failed to load: "[ERROR] - source" in a
 * snackbar. Mode 0 shows it for the long duration; any other mode indefinitely, so the message stays until
 * dismissed.
 */
class SourceErrorRunnable(
    private val activity: SplashActivity,
    private val error: String,
    private val source: String,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Skipped once the splash is closing, because the snackbar needs its view.
        if (activity.isFinishing || activity.isDestroyed) return
        val snackbar = Snackbar.make(
            activity.binding.root,
            if (mode == 0) BaseTransientBottomBar.LENGTH_LONG else BaseTransientBottomBar.LENGTH_INDEFINITE,
            "[" + error.uppercase() + "] - " + DrmUtils.getPathFromUrl(source)
        )
        snackbar.setAction(SnackbarActionListener(snackbar, mode))
        snackbar.show()
    }
}
