/*
 * Writes a failure message that includes the exception's message into the login screen's message
 * view. Mode 0 leaves any dialog as it is, and every other mode first calls showOrHideDialog(null)
 * and uses different wording.
 */
package app.player.listeners

import net.obtefen.tv.LoginActivity

class ErrorMessageTask(
    private val activity: LoginActivity,
    private val error: Exception,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.binding.message.text = "Gagal konek panel: ${error.message}"
            }
            1 -> {
                activity.showOrHideDialog(null)
                activity.binding.message.text = "Aktif, tapi playlist gagal: ${error.message}"
            }
            else -> {
                activity.showOrHideDialog(null)
                activity.binding.message.text = "Gagal: ${error.message}"
            }
        }
    }
}
