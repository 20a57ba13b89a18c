package app.tasks

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.player.listeners.SplashDialogListener
import app.player.listeners.UpdateDownloadListener
import kotlin.jvm.internal.Ref
import net.obtefen.tv.LoginActivity
import net.obtefen.tv.R
import net.obtefen.tv.SplashActivity
import net.obtefen.tv.model.Release

/**
 * One Runnable for several posted jobs, chosen by kind; target is the object the job works on and
 * payload its data.
 */
class ActionRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Unlisted kinds do nothing. target and payload must have the types each kind casts to, or the
     * casts throw.
     */
    override fun run() {
        when (kind) {
            8 -> {
                // End of a double-tap burst on the player (target = PlayerGestureListener, payload =
                // its GestureTouchListener): seek by 10 s per tap (left taps back, right taps forward)
                // unless the stream is live, fade out the seek labels and reset the tap counters.
                val gesture = target as net.obtefen.tv.extra.PlayerGestureListener
                val activity = (payload as app.player.listeners.GestureTouchListener).activity
                activity.player?.let { player ->
                    val deltaMs = (gesture.rightTapCount - gesture.leftTapCount) * 10_000L
                    if (!player.isCurrentMediaItemLive && deltaMs != 0L) {
                        // Clamped at 0 so that a backward seek near the start cannot go negative.
                        player.seekTo((player.currentPosition + deltaMs).coerceAtLeast(0L))
                    }
                }
                for (label in listOf(activity.bindingRoot.textView2, activity.bindingRoot.textView3)) {
                    label.clearAnimation()
                    // clearAnimation stops any running fade first. Labels that are already hidden
                    // are left alone.
                    if (label.alpha > 0f) label.animate().alpha(0f).setDuration(300L).start()
                }
                // The counters reset even when there is no player, so the next burst starts from
                // zero.
                gesture.leftTapCount = 0
                gesture.rightTapCount = 0
                gesture.doubleTapPending = false
            }
            10 -> {
                // An image response's bytes (payload) go to the encrypted disk cache under the request key
                // (target); runs on EncryptedFileCache.EXECUTOR.
                net.obtefen.tv.extra.EncryptedFileCache.writeCachedBytes(
                    app.player.listeners.SplashHelper.getAppContext(), target as String, payload as ByteArray
                )
            }
            13 -> {
                // After the device release: the message (a Ref, filled on the worker thread) is shown
                // and the app goes back to the activation screen with nothing left on the back stack.
                val activity = target as Activity
                @Suppress("UNCHECKED_CAST")
                val message = (payload as Ref.ObjectRef<String>).element
                Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
                val intent = Intent(activity.applicationContext, LoginActivity::class.java)
                // Needed because the intent uses the application context. CLEAR_TASK also removes
                // every activity already in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            16 -> {
                // The update offer for a newer release: download it, or (when not required) go on with
                // startup.
                val activity = target as SplashActivity
                val release = payload as Release
                // The splash may have closed before this runs, and a dialog on a finished activity
                // cannot be shown.
                if (activity.isFinishing || activity.isDestroyed) return
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.update_title, release.versionName))
                builder.setMessage(
                    if (release.changelog.isEmpty()) activity.getString(R.string.update_message)
                    else release.changelog.joinToString("\n") { "- $it" }
                )
                // Not cancelable, so a button must be chosen. A required release offers only the
                // download button.
                builder.setCancelable(false)
                builder.setPositiveButton(activity.getString(R.string.update_download), UpdateDownloadListener(activity, release.downloadUrl, release))
                if (!release.required) {
                    builder.setNegativeButton(activity.getString(R.string.update_later), SplashDialogListener(activity, 0))
                }
                builder.create().show()
            }
        }
    }
}
