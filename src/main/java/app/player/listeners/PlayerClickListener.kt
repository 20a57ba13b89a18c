/*
 * Routes clicks on player controls to the activity, with kind choosing the action: a three-item
 * popup menu, locking, the volume slider, track selection, playback, seeking or channel zapping,
 * and the more menu for any other kind.
 */
package app.player.listeners

import android.view.View
import android.widget.ImageButton

import app.callback.DelegatingCallback
import app.ui3.PopupMenuBuilder

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class PlayerClickListener(val activity: PlayerActivity, val kind: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    when (kind) {
      0 -> {
        // A timeout of 0 keeps the controller from auto-hiding while the menu is open. The saved
        // value goes to ControllerTimeoutTask, which is set as the dismiss listener.
        val savedTimeout = activity.bindingRoot.playerView.controllerShowTimeoutMs
        activity.bindingRoot.playerView.controllerShowTimeoutMs = 0
        val menu = PopupMenuBuilder(activity, v)
        menu.menu.apply {
          // Item ids 1 to 3 tell the choices apart, and the order values 0 to 2 keep them listed
          // in this sequence.
          add(0, 1, 0, activity.getString(R.string.menu_fullscreen_title))
          add(0, 2, 1, activity.getString(R.string.menu_fullscreen_title2))
          add(0, 3, 2, activity.getString(R.string.menu_fullscreen_title3))
        }
        menu.itemClickListener = DelegatingCallback(13, activity)
        menu.dismissListener = ControllerTimeoutTask(activity, savedTimeout, 0)
        menu.show()
      }
      1 -> if (!activity.isLocked) {
        (v as ImageButton).setImageResource(R.drawable.ic_lock)
        activity.setOverlayHidden(true)
      }
      2 -> {
        activity.bindingControl.volumeSeekWrapper.visibility = View.VISIBLE
        val seek = activity.bindingControl.volumeSeekBar
        // The stored volume is scaled to the slider's range: 0.45 becomes progress 45, and toInt
        // truncates, so 0.456 also gives 45.
        seek.progress = (activity.prefs.volume() * 100).toInt()
        seek.setOnSeekBarChangeListener(VolumeSeekListener(activity))
      }
      3 -> activity.showTrackSelector()
      4 -> activity.finish()
      5 -> activity.player?.play()
      6 -> activity.player?.pause()
      7 -> activity.zapChannel(1)
      8 -> activity.player?.seekBack()
      9 -> activity.player?.seekForward()
      10 -> activity.zapChannel(0)
      else -> activity.showMoreMenu(v)
    }
  }
}
