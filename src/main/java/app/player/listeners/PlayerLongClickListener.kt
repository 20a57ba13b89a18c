package app.player.listeners

import android.view.View
import android.widget.ImageButton

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class PlayerLongClickListener(val activity: PlayerActivity, val kind: Int) : View.OnLongClickListener {
  override fun onLongClick(v: View): Boolean {
    val host = activity
    when (kind) {
      0 -> host.showMultiView()
      else -> { (v as ImageButton).setImageResource(if (host.isLocked) R.drawable.ic_lock_open else R.drawable.ic_lock);
      host.setOverlayHidden(!host.isLocked) }
    }
    // Returning true consumes the long press, so no click follows it.
    return true
  }
}
