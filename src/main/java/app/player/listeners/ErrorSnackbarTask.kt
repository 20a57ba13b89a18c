package app.player.listeners

import com.google.android.material.snackbar.BaseTransientBottomBar
import net.obtefen.tv.MainActivity
import snackbar.Snackbar
import app.util.playlist.DrmUtils

/**
 * Mode 0 shows the snackbar for the long duration; any other mode indefinitely, so the message
 * stays until dismissed.
 */
class ErrorSnackbarTask(
    private val activity: MainActivity,
    private val error: String,
    private val source: String,
    private val mode: Int = 0
) : Runnable {

    override fun run() {
        val snackbar = when (mode) {
            0 -> Snackbar.make(
                activity.binding.root,
                BaseTransientBottomBar.LENGTH_LONG,
                "[" + error.uppercase() + "] - " + DrmUtils.getPathFromUrl(source)
            )
            else -> Snackbar.make(
                activity.binding.root,
                BaseTransientBottomBar.LENGTH_INDEFINITE,
                "[" + error.uppercase() + "] - " + DrmUtils.getPathFromUrl(source)
            )
        }
        // The listener code follows the mode: 1 for the long variant, 3 for the indefinite one.
        snackbar.addCallback(SnackbarActionListener(snackbar, if (mode == 0) 1 else 3))
        snackbar.show()
    }
}
