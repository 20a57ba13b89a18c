/*
 * Reacts to each state of the splash activation. Loading shows a wait status. Success with true
 * marks the first run as done and moves on to the permission check. Error shows a non-cancelable
 * dialog whose buttons are SplashDialogListener actions. Because it is a function type, it can be
 * passed wherever a (UiState<*>) -> Unit callback is expected.
 */
package app.player.listeners

import androidx.appcompat.app.AlertDialog
import net.obtefen.tv.R
import net.obtefen.tv.SplashActivity
import net.obtefen.tv.interfaces.UiState

class UiStateObserver(private val activity: SplashActivity) : (UiState<*>) -> Unit
{
    override fun invoke(value: UiState<*>)
    {
        when (value)
        {
            is UiState.Success ->
            {
                activity.showStatus(null, false)

                // data must be a Boolean or the cast throws; false only hides the status and
                // leaves the screen as it is.
                if (value.data as Boolean)
                {
                    // An absent FIRST_TIME key counts as true, so the flag is written as false
                    // once and skipped on later runs.
                    if (activity.helper.prefs.getBoolean("FIRST_TIME", true))
                    {
                        val editor = activity.helper.editor
                        editor.putBoolean("FIRST_TIME", false)
                        editor.apply()
                    }

                    activity.checkPermissions()
                }
            }

            is UiState.Loading ->
            {
                activity.showStatus(activity.getString(R.string.processing_wait), true)
            }

            is UiState.Error ->
            {
                activity.showStatus(null, false)

                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.oops))

                builder.setMessage(value.message)
                builder.setCancelable(false)

                // Code 400 offers only an exit button, action 3, which dismisses the dialog and
                // finishes. Any other code offers copying the device id (action 1) or resetting
                // stored data (action 2).
                if (value.code == 400)
                {
                    builder.setPositiveButton(activity.getString(R.string.exit), SplashDialogListener(activity, 3))
                }
                else
                {
                    builder.setPositiveButton(activity.getString(R.string.device_id_title), SplashDialogListener(activity, 1))
                        .setNegativeButton(activity.getString(R.string.reset_title), SplashDialogListener(activity, 2))
                }

                builder.create()
                builder.create().show()
            }
        }
    }
}
