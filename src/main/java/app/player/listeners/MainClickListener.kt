package app.player.listeners

import android.view.View
import android.widget.Toast
import app.startup.ChannelPickerDialogBuilder
import net.obtefen.tv.MainActivity
import ui.PlaylistFragment

/**
 * Click handler for the main screen, selected by action.
 */
class MainClickListener(
    private val activity: MainActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = activity
        when (action) {
            0 -> {
                val activity = activity
                // Toast duration 0 is the short duration.
                Toast.makeText(activity, activity.binding.statusLabel.text, 0).show()
            }
            1 -> {
                val activity = activity
                val fragment = PlaylistFragment()
                val manager = activity.supportFragmentManager
                // A null tag is passed when the dialog fragment is shown.
                fragment.show(manager.beginTransaction(), null)
            }
            2 -> {
                val activity = activity
                activity.loadChannels(false)
            }
            3 -> {
                val activity = activity
                activity.showMenu()
            }
            4 -> {
                val activity = activity
                activity.finish()
            }
            5 -> {
                val activity = activity
                Toast.makeText(activity, activity.binding.errorLabel.text, 0).show()
            }
            else -> {
                val activity = activity
                // The item order matters: MainDialogClickListener kind 0 treats index 0 as a
                // status check and index 1 as release.
                val items = arrayOf<CharSequence>("Cek status perangkat", "Lepas perangkat / minta QR baru")
                val builder = ChannelPickerDialogBuilder(activity)
                builder.setTitle("Menu Perangkat")
                builder.setItems(items, MainDialogClickListener(activity, 0))
                builder.setNegativeButton("Batal", DialogButtonListener(0))
                // Builds the dialog twice; only the second instance is shown.
                builder.create()
                builder.create().show()
            }
        }
    }
}
