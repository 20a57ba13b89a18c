/*
 * Handles a tap on a multi-view tile. Mode 0 opens a filled tile fullscreen, or opens the add
 * dialog for an empty slot. Mode 1 always opens the add dialog, and any other mode removes the
 * channel.
 */
package app.player.listeners

import android.view.View

import net.obtefen.tv.MultiViewActivity

class SlotClickListener(
    private val activity: MultiViewActivity,
    private val index: Int,
    private val mode: Int
) : View.OnClickListener {

    constructor(index: Int, activity: MultiViewActivity) : this(activity, index, 0)

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // An index at or past the channel count is an empty slot.
                if (!(index >= activity.channels.size)) {
                    activity.selectTile(index)
                    activity.openFullscreenPlayer(index)
                } else activity.showAddChannelDialog(index)
            }
            1 -> {
                activity.selectTile(index)
                activity.showAddChannelDialog(index)
            }
            else -> {
                activity.removeChannelAt(index)
            }
        }
    }
}
