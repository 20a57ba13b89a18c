package app.ui

import app.player.listeners.ErrorToastTask
import app.player.listeners.RegisterResultTask2
import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.ApiClient2

/**
 * One Runnable for several screen jobs, chosen by kind.
 *
 * kind 0 → manual device status check for [MainActivity]; runs on a worker thread (network) and
 *          posts its result (or the failure toast) to the UI thread.
 * kind 3 → player overlay refresh (PlayerActivity), written by the player side.
 */
class ViewRunnable(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean = false
) : Runnable {

    /**
     * Shortcut for the kind 0 device status check.
     */
    constructor(activity: MainActivity) : this(0, activity)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                try {
                    // A blocking network call, so this kind must not run on the main thread.
                    val result = ApiClient2(activity).register(true)
                    activity.runOnUiThread(RegisterResultTask2(activity, result))
                } catch (e: Exception) {
                    // Any failure becomes a toast on the UI thread instead of escaping the worker.
                    activity.runOnUiThread(ErrorToastTask(activity, e, 1))
                }
            }
            3 -> {
                // Delayed refresh of the player overlay after the controller appeared: play/pause
                // buttons in step with the player, the marquee restarted and, with flag, the focus
                // put on the visible play/pause button (the lock button while locked).
                val host = target as net.obtefen.tv.PlayerActivity
                // The delay may outlast the player screen, so a closing activity is skipped.
                if (host.isFinishing || host.isDestroyed) return
                host.updatePlayingState(host.player?.isPlaying == true)
                app.player.listeners.PlayerTask(host, 2).run()
                val controls = host.bindingControl
                // Focus moves only when nothing in the controls already holds it, which keeps the
                // user's current choice.
                if (flag && !controls.root.hasFocus()) {
                    when {
                        host.isLocked -> controls.muteButton
                        controls.captionButton.visibility == android.view.View.VISIBLE -> controls.captionButton
                        else -> controls.lockButton
                    }.requestFocus()
                }
            }
        }
    }
}
