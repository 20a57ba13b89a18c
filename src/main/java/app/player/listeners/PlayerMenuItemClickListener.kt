/*
 * Handles clicks in the player's popup menus, and mode chooses which menu the click belongs to.
 * Mode 0 is the main menu, which opens either the speed submenu or the resize submenu. Mode 1
 * applies and stores a playback speed, and any other mode applies and stores a resize mode. After
 * a choice, each submenu shows itself again or returns to the main menu.
 */
package app.player.listeners

import android.view.MenuItem
import android.view.View
import androidx.media3.common.PlaybackParameters
import app.ui3.MenuItemClickListener
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class PlayerMenuItemClickListener(
    val activity: PlayerActivity,
    val view: View,
    val mode: Int
) : MenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem) {
        val itemId = item.itemId
        if (mode != 0) {
            if (mode != 1) {
                // 5 marks an item that is not a resize choice, such as the back entry, so nothing
                // is applied for it.
                val resizeMode = when (itemId) {
                    R.id.fit -> 3
                    R.id.fill -> 0
                    R.id.zoom -> 2
                    R.id.strech -> 1
                    R.id.fitted -> 4
                    else -> 5
                }
                // The preference is written only when the mode actually changes.
                if (activity.bindingRoot.playerView.getResizeMode() != resizeMode && resizeMode != 5) {
                    activity.bindingRoot.playerView.setResizeMode(resizeMode)
                    val editor = activity.prefs.getEditor()
                    editor.putInt("RESIZE_MODE", resizeMode)
                    editor.apply()
                }
                // The resize entry returns to the main menu. Any other item reopens the resize
                // menu so the user can keep choosing.
                if (itemId == R.id.resize) {
                    activity.showMoreMenu(view)
                } else {
                    activity.showResizeMenu(view)
                }
            } else {
                // 0 means the clicked item was not a speed choice.
                var selectedSpeed = 0f
                when (itemId) {
                    R.id.speed025 -> selectedSpeed = 0.25f
                    R.id.speed050 -> selectedSpeed = 0.50f
                    R.id.speed075 -> selectedSpeed = 0.75f
                    R.id.speed100 -> selectedSpeed = 1f
                    R.id.speed125 -> selectedSpeed = 1.25f
                    R.id.speed150 -> selectedSpeed = 1.5f
                    R.id.speed175 -> selectedSpeed = 1.75f
                    R.id.speed200 -> selectedSpeed = 2.0f
                }
                var currentSpeed = activity.prefs.getSharedPreferences().getFloat("SPEED_MODE", 1.0f)
                // The choice is compared with the stored speed, not the player's current speed.
                // Choosing the stored speed again changes nothing and leaves the menu closed.
                if (currentSpeed != selectedSpeed && selectedSpeed != 0.0f) {
                    val exoPlayer = activity.player
                    exoPlayer?.setPlaybackParameters(PlaybackParameters(selectedSpeed))
                    val editor2 = activity.prefs.getEditor()
                    editor2.putFloat("SPEED_MODE", selectedSpeed)
                    editor2.apply()
                    activity.showSpeedMenu(view)
                }
                // Entry leading back to the main menu
                if (itemId == R.id.speed_back) {
                    activity.showMoreMenu(view)
                }
            }
        } else {
            // Any item other than speed opens the resize menu.
            if (itemId == R.id.speed) {
                activity.showSpeedMenu(view)
            } else {
                activity.showResizeMenu(view)
            }
        }
    }
}
