/*
 * Shows a long toast with an exception's message; kind 0 uses the panel-refresh failure text, and
 * any other kind uses the status-check failure text.
 */
package app.player.listeners

import android.widget.Toast
import net.obtefen.tv.MainActivity

class ErrorToastTask(
    private val activity: MainActivity,
    private val error: Exception,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                Toast.makeText(activity, "Gagal refresh panel: ${error.message}", Toast.LENGTH_LONG).show()
            }
            else -> {
                Toast.makeText(activity, "Gagal cek status: ${error.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
