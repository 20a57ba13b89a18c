/*
 * Forwards each controller visibility change to the activity. On show, it posts a ViewRunnable on
 * the player view after 80 ms, but only once both bindings exist. On hide, it schedules a hide
 * after 150 ms.
 */
package app.player.listeners

import android.view.View

import androidx.media3.ui.PlayerControlView

import app.ui.ViewRunnable

import net.obtefen.tv.PlayerActivity

class ControllerVisibilityListener(val activity: PlayerActivity) : PlayerControlView.VisibilityListener {
  override fun onVisibilityChange(visibility: Int) {
    val host = activity
    // Any state other than VISIBLE counts as hidden, including INVISIBLE and GONE.
    val visible = visibility == View.VISIBLE
    host.onControlsVisibilityChanged(visible)
    if (visible) {
      // The delayed refresh only runs once both bindings have been set
      val ready = try {
        host.bindingRoot
        host.bindingControl
        true
      } catch (_: UninitializedPropertyAccessException) {
        false
      }
      if (ready) host.bindingRoot.playerView.postDelayed(ViewRunnable(3, host, true), 80L)
    } else host.scheduleHide(150L)
  }
}
