/*
 * Sets the player view's controller show timeout to timeoutMs. Each value of kind leads to the
 * same call.
 */
package app.player.listeners

import net.obtefen.tv.PlayerActivity

class ControllerTimeoutTask(
    val activity: PlayerActivity,
    val timeoutMs: kotlin.Int,
    val kind: kotlin.Int
) {
    fun applyControllerTimeout() {
        if (kind == 0) {
            activity.bindingRoot.playerView.setControllerShowTimeoutMs(timeoutMs)
        } else if (kind == 1) {
            activity.bindingRoot.playerView.setControllerShowTimeoutMs(timeoutMs)
        } else {
            activity.bindingRoot.playerView.setControllerShowTimeoutMs(timeoutMs)
        }
    }
}
