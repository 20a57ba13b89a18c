/*
 * Handles view taps on MainActivity, with the integer action choosing the response. The choices
 * are: toast the status or error label, open the search dialog, reload channels, show the menu, or
 * finish. Any other value opens a device menu dialog. Taps on that menu's items go to
 * MainDialogClickListener action 0, which reads the item index.
 */
package app.player.listeners

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.settings.SearchDialogFragment
import net.obtefen.tv.MainActivity

class MainClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                Toast.makeText(activity, activity.binding.statusLabel.text, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val fragment = SearchDialogFragment()
                val manager = activity.supportFragmentManager
                fragment.show(manager.beginTransaction(), null)
            }
            2 -> {
                // Passes false here, while MainDialogClickListener action 2 passes true.
                activity.loadChannels(false)
            }
            3 -> {
                activity.showMenu()
            }
            4 -> {
                activity.finish()
            }
            5 -> {
                Toast.makeText(activity, activity.binding.errorLabel.text, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Item order matters: MainDialogClickListener action 0 treats index 0 as the
                // status check and index 1 as release.
                val items = arrayOf<CharSequence>("Cek status perangkat", "Lepas perangkat / minta QR baru")
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Menu Perangkat")
                builder.setItems(items, MainDialogClickListener(activity, 0))
                builder.setNegativeButton("Batal", DialogButtonListener(0))
                builder.create()
                builder.create().show()
            }
        }
    }
}
