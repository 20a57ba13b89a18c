/*
 * Kind 0 opens the multi-view. Any other kind picks the button icon from isLocked and passes its
 * inverse to setOverlayHidden. Returning true consumes the long click.
 */
package app.player.listeners

import android.view.View
import android.widget.ImageButton

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class PlayerLongClickListener(val activity: PlayerActivity, val kind: Int) : View.OnLongClickListener {
  override fun onLongClick(v: View): Boolean {
    when (kind) {
      0 -> activity.showMultiView()
      else -> { (v as ImageButton).setImageResource(if (activity.isLocked) R.drawable.ic_lock_open else R.drawable.ic_lock);
      activity.setOverlayHidden(!activity.isLocked) }
    }
    return true
  }
}
