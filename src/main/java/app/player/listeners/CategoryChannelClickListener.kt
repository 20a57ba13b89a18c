/*
 * Click handler that asks the player activity to play the given channel from the given category.
 */
package app.player.listeners

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel

class CategoryChannelClickListener(
    val activity: PlayerActivity,
    val category: Category,
    val channel: Channel
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        activity.playChannel(category, channel)
    }
}
