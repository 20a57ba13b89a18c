/*
 * A long press selects the tile and activates it, and returning true consumes the event so no
 * click follows.
 */
package app.player.listeners

import android.view.View

import net.obtefen.tv.MultiViewActivity

class SlotLongClickListener(
    private val index: Int,
    private val activity: MultiViewActivity
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        activity.selectTile(index)
        activity.activateSelected()
        return true
    }
}
