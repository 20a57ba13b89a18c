/*
 * Applies a registration result on the UI thread, first refreshing the status label. It logs out
 * with the ban message when the result is blocked or its status equals "banned" in any case. It
 * logs out with the expiry message when inactive, and otherwise toasts the active-until date.
 */
package app.player.listeners

import android.widget.Toast
import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.ApiClient2

class RegisterResultTask2(
    private val activity: MainActivity,
    private val result: ApiClient2.RegisterResult,
) : Runnable {
    private val showToast = true
    override fun run() {
        activity.showStatusLabel()
        if (result.blocked) {
            activity.logout("Perangkat ini dibanned dari panel.")
        } else if (result.status.equals("banned", ignoreCase = true)) {
            activity.logout("Perangkat ini dibanned dari panel.")
        } else {
            if (!result.active) {
                activity.logout("Perangkat nonaktif / expired. Silakan aktivasi ulang.")
            } else {
                if (showToast) {
                    // A blank activeUntil falls back to the date saved in prefs before formatting.
                    Toast.makeText(
                        activity,
                        "Device aktif sampai: ${MainActivity.formatDate(result.activeUntil.ifBlank { activity.prefs.savedActiveUntil() })}",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }
}
