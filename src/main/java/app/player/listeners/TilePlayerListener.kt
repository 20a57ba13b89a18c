/*
 * Shows playback failures on a multi-view tile by rewriting that tile's label to the channel name
 * plus the player's error code name, separated by a bullet.
 */
package app.player.listeners

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import net.obtefen.tv.MultiViewActivity
import net.obtefen.tv.model.Channel

class TilePlayerListener(
    val activity: MultiViewActivity,
    val index: Int,
    val channel: Channel
) : Player.Listener {

    override fun onPlayerError(error: PlaybackException) {
        // getOrNull skips the update when index has no label; a null channel name becomes empty
        // text.
        activity.labels.getOrNull(index)?.let { label ->
            label.text = (channel.name ?: "") + "  •  " + error.errorCodeName
        }
    }
}
