/*
 * Responds to dialog button and item taps, with the integer action choosing the response. Action 0
 * serves the device menu from MainClickListener. Its index 0 starts a status check on a new
 * thread, and index 1 opens a confirmation whose "Lepas" button routes back here as action 4.
 * Action 4 starts ActivityTask kind 9 off the UI thread, which releases the device and clears
 * preferences. Other actions reload channels, show the menu or close the activity, and action 6
 * clears preferences first.
 */
package app.player.listeners

import android.content.DialogInterface
import android.support.v4.media.session.UiHelper
import androidx.appcompat.app.AlertDialog
import net.obtefen.tv.MainActivity
import app.ui.ViewRunnable

class MainDialogClickListener(
    private val activity: MainActivity,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val activity = activity
                dialog.dismiss()
                if (which == 0) {
                    // With neither an activation nor a saved key, the status check is skipped
                    // silently.
                    if (activity.prefs.hasActivation() || activity.prefs.savedKey().isNotEmpty()) {
                        Thread(ViewRunnable(activity)).start()
                    }
                } else if (which == 1) {
                    val activity = activity
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("Lepas Perangkat")
                    builder.setMessage("Hapus aktivasi dari aplikasi ini dan minta QR baru?\n\nGunakan jika ingin pindah perangkat. Setelah dilepas, aplikasi kembali ke halaman aktivasi.")
                    builder.setCancelable(false)
                    // The negative button carries the release and the positive button cancels. The
                    // dialog is not cancelable, so the user must pick one.
                    builder.setNegativeButton("Lepas", MainDialogClickListener(activity, 4))
                    builder.setPositiveButton("Batal", DialogButtonListener(1))
                    builder.create()
                    builder.create().show()
                }
            }
            1 -> {
                activity.showMenu()
            }
            2 -> {
                activity.loadChannels(true)
            }
            3 -> {
                activity.loadChannels(false)
            }
            4 -> {
                val activity = activity
                dialog.dismiss()
                UiHelper.showMessage(activity, "Melepas perangkat...")
                // The release runs on its own thread because ActivityTask kind 9 makes a network
                // request.
                Thread(ActivityTask(activity, 9)).start()
            }
            5 -> {
                // Copies the device id to the clipboard before closing the activity.
                SplashHelper.copyToClipboard(activity.applicationContext, SplashHelper.getDeviceId(activity.applicationContext))
                dialog.dismiss()
                activity.finish()
            }
            6 -> {
                val prefs = activity.prefs
                with(prefs) {
                    // commit() clears preferences synchronously before finish().
                    editor.clear().commit()
                }
                dialog.dismiss()
                activity.finish()
            }
            else -> {
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
