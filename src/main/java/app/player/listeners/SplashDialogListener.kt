package app.player.listeners

import android.content.DialogInterface
import net.obtefen.tv.SplashActivity

class SplashDialogListener(private val activity: SplashActivity, private val action: Int) : DialogInterface.OnClickListener
{
    // Action 0 carries on with startup; every other action closes the activity.
    override fun onClick(di: DialogInterface?, i: Int) = when (action)
    {
        0 -> activity.updateStatus()
        1 -> 
        {
            val sid = SplashHelper.getDeviceId(activity.applicationContext)
            SplashHelper.copyToClipboard(activity.applicationContext, sid)
            di?.dismiss()
            activity.finish()
        }
        2 -> 
        {
            // Reset clears every stored preference, and commit writes it synchronously before the
            // activity finishes.
            activity.helper.editor.clear()
            activity.helper.editor.commit()
            di?.dismiss()
            activity.finish()
        }
        else ->
        {    
            di?.dismiss()
            activity.finish()
        }
    }
}
