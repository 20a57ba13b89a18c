/*
 * Maps a dialog button to an activity action by kind and ignores which. The actions are zap or
 * restart then dismiss, dismiss then finish, zap leaving the dialog open, or finish.
 */
package app.player.listeners

import android.content.DialogInterface

import net.obtefen.tv.PlayerActivity

class PlayerDialogClickListener(val activity: PlayerActivity, val kind: Int) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    when (kind) {
      0 -> { activity.zapChannel(0); dialog.dismiss() }
      1 -> { activity.restartPlayback(true); dialog.dismiss() }
      2 -> { dialog.dismiss(); activity.finish() }
      3 -> activity.zapChannel(0)
      else -> activity.finish()
    }
  }
}
