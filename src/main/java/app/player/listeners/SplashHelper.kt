/*
 * Groups small helpers for the splash flow: a device check that can close the app, copying text to
 * the clipboard with a confirming toast, reading the device id with a fallback, and reaching the
 * application context.
 */
package app.player.listeners

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import java.io.IOException

import codec.Base64Codec
import net.obtefen.tv.App
import net.obtefen.tv.R
import net.obtefen.tv.extra.RootDetector

object SplashHelper
{
    fun enforceNoVpn(context: Context)
    {
        try
        {
            // A compromised result exits the app only when the context is an Activity; any other
            // context gets an IOException instead.
            if (RootDetector.isCompromised(context, false))
            {
                if (context is Activity)
                    RootDetector.exitApp(context)
                else
                    throw IOException("VPN/Proxy/Sniffer aktif terdeteksi. Matikan dulu lalu buka ulang aplikasi.")
            }
        }
        catch (e: Exception)
        {
            // An exception raised inside the try, including one from the check itself, also exits
            // the app when the context is an Activity.
            if (context is Activity)
                RootDetector.exitApp(context)
        }
    }

    fun copyToClipboard(context: Context, data: String)
    {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is stored as a plain-text clip, so any app that reads the clipboard gets it as
        // a simple string.
        val clip = ClipData.newPlainText("text", data)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(context, context.getString(R.string.release_app), Toast.LENGTH_LONG).show()
    }

    fun getDeviceId(context: Context): String
    {
        val platformId = "PKN-UNKNOWN"
        // If Base64Codec.deviceId throws, the fixed text PKN-UNKNOWN is returned instead, so
        // callers always get a string.
        return try { Base64Codec.deviceId(context) } catch (_: Exception) {platformId}
    }

    fun getAppContext(): Context
    {
        // Relies on App.instance being set before the first call.
        return App.instance.applicationContext
    }
}
