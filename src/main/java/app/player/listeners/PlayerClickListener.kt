package app.player.listeners

import android.view.View
import android.widget.ImageButton

import app.callback.DelegatingCallback
import app.ui3.PopupMenuBuilder

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class PlayerClickListener(val activity: PlayerActivity, val kind: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    val host = activity
    when (kind) {
      0 -> {
        // A timeout of 0 stops the controller from auto-hiding while the menu is open. The saved
        // value is handed to ControllerTimeoutTask on dismiss.
        val savedTimeout = host.bindingRoot.playerView.controllerShowTimeoutMs
        host.bindingRoot.playerView.controllerShowTimeoutMs = 0
        val menu = PopupMenuBuilder(host, v)
        menu.menu.apply {
          // Item ids 1 to 3, in display order 0 to 2, identify the choices for DelegatingCallback
          // kind 13.
          add(0, 1, 0, host.getString(R.string.menu_fullscreen_title))
          add(0, 2, 1, host.getString(R.string.menu_fullscreen_title2))
          add(0, 3, 2, host.getString(R.string.menu_fullscreen_title3))
        }
        menu.itemClickListener = DelegatingCallback(13, host)
        menu.dismissListener = ControllerTimeoutTask(host, savedTimeout, 0)
        menu.show()
      }
      // A click while already locked does nothing.
      1 -> if (!host.isLocked) {
        (v as ImageButton).setImageResource(R.drawable.ic_lock)
        host.setOverlayHidden(true)
      }
      2 -> {
        host.bindingControl.volumeSeekWrapper.visibility = View.VISIBLE
        val seek = host.bindingControl.volumeSeekBar
        // The level is scaled by 100 for the seek bar, so 0.35 gives progress 35. The fraction is
        // truncated.
        seek.progress = (host.prefs.volume() * 100).toInt()
        seek.setOnSeekBarChangeListener(VolumeSeekListener(host))
      }
      3 -> host.showTrackSelector()
      4 -> host.finish()
      5 -> host.player?.play()
      6 -> host.player?.pause()
      7 -> host.zapChannel(1)
      8 -> host.player?.seekBack()
      9 -> host.player?.seekForward()
      10 -> host.zapChannel(0)
      else -> host.showMoreMenu(v)
    }
  }
}
