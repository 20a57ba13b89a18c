package app.player.listeners

import android.content.DialogInterface

import net.obtefen.tv.PlayerActivity

/**
 * Kinds 3 and the default leave the dialog open. Kind 2 dismisses it before finishing.
 */
class PlayerDialogClickListener(val activity: PlayerActivity, val kind: Int) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    val host = activity
    when (kind) {
      0 -> { host.zapChannel(0); dialog.dismiss() }
      1 -> { host.restartPlayback(true); dialog.dismiss() }
      2 -> { dialog.dismiss(); host.finish() }
      3 -> host.zapChannel(0)
      else -> host.finish()
    }
  }
}
