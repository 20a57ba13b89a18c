package app.player.listeners

import android.widget.Toast
import net.obtefen.tv.MainActivity

/**
 * Posted to the UI thread to show a long toast for a failed background call; kind 0 is used by the
 * panel refresh.
 */
class ErrorToastTask(
    private val activity: MainActivity,
    private val error: Exception,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val error = error
        val activity = activity
        when (kind) {
            0 -> {
                Toast.makeText(activity, "Gagal refresh panel: ${error.message}", 1).show()
            }
            else -> {
                Toast.makeText(activity, "Gagal cek status: ${error.message}", 1).show()
            }
        }
    }
}
