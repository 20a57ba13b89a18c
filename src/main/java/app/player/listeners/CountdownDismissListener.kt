/*
 * On dismiss, removes every callback and message queued on the countdown's handler, skipping a
 * null one, then drops the reference.
 */
package app.player.listeners

import android.content.DialogInterface
import android.os.Handler

import app.util.CountdownHolder

class CountdownDismissListener(val countdown: CountdownHolder) : DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface) {
    val holder = countdown
    (holder.handler as Handler?)?.removeCallbacksAndMessages(null)
    holder.handler = null
  }
}
