package app.player.listeners

import android.view.View

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.extra.ApiClient2

class PlayerTask(val activity: PlayerActivity, val kind: Int) : Runnable {
  override fun run() {
    val host = activity
    when (kind) {
      // The info panel hides only while the controller is not fully visible.
      0 -> if (!host.bindingRoot.playerView.isControllerFullyVisible) host.bindingRoot.infoLayout1.visibility  = View.INVISIBLE
      1 -> host.backPressedOnce = false
      2 -> if (host.bindingRoot.nameScroll.visibility == View.VISIBLE)
        // Toggling isSelected off and on restarts the marquee scroll. Any exception is swallowed.
        try { host.bindingRoot.nameScroll.isSelected = false; host.bindingRoot.nameScroll.isSelected = true; host.bindingRoot.nameScroll.restartMarquee() } catch (_: Exception) {}
      // Kind 4 is queued on the UI thread even when the fetch throws.
      3 -> { try { ApiClient2(host).fetchConfig() } catch (_: Exception) {}; host.runOnUiThread(PlayerTask(host, 4)) }
      4 -> host.applyDisplaySettings()
      else -> { host.clearAllFocus(); host.bindingRoot.infoLayout2.visibility = View.GONE; host.channelIndex = -1; host.categoryIndex = -1; host.scheduleHide(120L) }
    }
  }
}
