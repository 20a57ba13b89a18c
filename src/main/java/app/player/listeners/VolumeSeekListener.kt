/*
 * Turns seek bar progress into the player's volume: it stores the level as a preference and
 * applies it to the player.
 */
package app.player.listeners

import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R

class VolumeSeekListener(
    val activity: PlayerActivity
) : android.widget.SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: kotlin.Int, fromUser: kotlin.Boolean) {
        val editor = activity.prefs.getEditor()
        // Progress is read as a percentage, so 50 becomes 0.5.
        val volLevel = progress.toFloat() / 100f
        editor.putFloat("VOLUME_CONTROL", volLevel)
        editor.apply()

        val exoPlayer = activity.player
        val prefs = activity.prefs
        // The volume is read back through prefs.volume() rather than using the local value.
        exoPlayer?.setVolume(prefs.volume())

        val volumeBtn = activity.bindingControl.buttonVolume
        // The icon switches to muted only when the volume is exactly zero.
        val resId = if (prefs.volume() == 0f) {
            R.drawable.baseline_volume_off_24
        } else {
            R.drawable.baseline_volume_up_24
        }
        volumeBtn.setImageResource(resId)
    }

    override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
    }
}
