/*
 * Handles a pick from a channel-choice dialog on the multi-view screen. The chosen channel is
 * added to the shared Playlist.multi_screen unless it already holds four channels, and the set is
 * saved. On success the activity's selected tile and tiles are refreshed. A short toast reports
 * the outcome.
 */
package app.player.listeners

import android.content.DialogInterface
import android.widget.Toast
import app.util.playlist.MultiScreenHelper
import net.obtefen.tv.MultiViewActivity
import net.obtefen.tv.R
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.Playlist

class ChannelPickerClickListener(
    val candidates: ArrayList<Channel>,
    val activity: MultiViewActivity,
    val index: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val channel = candidates[which]
        // Four is the cap: with four or more channels, nothing is added or saved and only the
        // grid-full message is shown.
        val msg = if (Playlist.multi_screen.channels.size >= 4)
            activity.getString(R.string.multiview_grid_full)
        else {
            val ok = MultiScreenHelper.addToMultiScreen(Playlist.multi_screen, channel)
            // The set is saved whether or not the add succeeded.
            MultiScreenHelper.saveMultiScreen(Playlist.multi_screen)
            if (ok) {
                // The tile index is clamped to the four slots, so for example an index of 5
                // selects tile 3.
                activity.selectedIndex = index.coerceIn(0, 3)
                activity.reloadTiles()
                activity.getString(R.string.multiview_added, channel.name, Playlist.multi_screen.channels.size)
            } else activity.getString(R.string.multiview_already_added, channel.name)
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
