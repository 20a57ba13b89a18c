/*
 * A Runnable whose kind picks one deferred player action. Examples are hiding the first info
 * layout unless the controls are fully shown, clearing the back-press flag, restarting the name
 * marquee, or clearing focus and resetting channel and category indexes to -1.
 */
package app.player.listeners

import android.view.View

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.extra.ApiClient2

class PlayerTask(val activity: PlayerActivity, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> if (!activity.bindingRoot.playerView.isControllerFullyVisible) activity.bindingRoot.infoLayout1.visibility  = View.INVISIBLE
      1 -> activity.backPressedOnce = false
      2 -> if (activity.bindingRoot.nameScroll.visibility == View.VISIBLE)
        try { activity.bindingRoot.nameScroll.isSelected = false; activity.bindingRoot.nameScroll.isSelected = true; activity.bindingRoot.nameScroll.restartMarquee() } catch (_: Exception) {}
      // Kind 4 is posted to the UI thread even when the fetch throws, so display settings are
      // always applied afterwards.
      3 -> { try { ApiClient2(activity).fetchConfig() } catch (_: Exception) {}; activity.runOnUiThread(PlayerTask(activity, 4)) }
      4 -> activity.applyDisplaySettings()
      else -> { activity.clearAllFocus(); activity.bindingRoot.infoLayout2.visibility = View.GONE; activity.channelIndex = -1; activity.categoryIndex = -1; activity.scheduleHide(120L) }
    }
  }
}
