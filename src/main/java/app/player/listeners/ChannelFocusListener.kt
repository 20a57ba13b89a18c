/*
 * Focus handler that moves the activity's channel selection to this row's position when the row
 * gains focus.
 */
package app.player.listeners

import net.obtefen.tv.PlayerActivity

class ChannelFocusListener(
    val activity: PlayerActivity,
    val position: kotlin.Int
) : android.view.View.OnFocusChangeListener {
    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Refocusing the row that is already selected does nothing, so the list is not
            // refreshed and the overlay timer is not reset again.
            if (activity.channelIndex != position) {
                activity.channelIndex = position
                activity.updateChannelList()
                activity.resetOverlayTimer()
            }
        }
    }
}
