package app.player.listeners

import android.content.DialogInterface
import android.os.Handler

import app.util.IncludedLayouts

class CountdownDismissListener(val countdown: IncludedLayouts) : DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface) {
    val holder = countdown
    (holder.handler as Handler?)?.removeCallbacksAndMessages(null)
    holder.handler = null
  }
}
