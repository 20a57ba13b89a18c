/*
 * Maps a fixed action number, chosen when the listener is built, to what a splash dialog button
 * does; the index of the clicked button is ignored.
 */
package app.player.listeners

import android.content.DialogInterface
import net.obtefen.tv.SplashActivity

class SplashDialogListener(private val activity: SplashActivity, private val action: Int) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int) = when (action)
    {
        // Action 0 continues with the status check instead of closing the screen.
        0 -> activity.updateStatus()
        1 -> 
        {
            val sid = SplashHelper.getDeviceId(activity.applicationContext)
            SplashHelper.copyToClipboard(activity.applicationContext, sid)
            dialog?.dismiss()
            activity.finish()
        }
        2 -> 
        {
            // Action 2 wipes every stored preference; commit() writes synchronously, so the reset
            // is saved before the activity finishes.
            activity.helper.editor.clear()
            activity.helper.editor.commit()
            dialog?.dismiss()
            activity.finish()
        }
        else ->
        {    
            dialog?.dismiss()
            activity.finish()
        }
    }
}
