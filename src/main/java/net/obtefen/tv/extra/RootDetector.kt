package net.obtefen.tv.extra

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.net.NetworkInterface
import net.obtefen.tv.R

/**
 * Detects a VPN, a proxy, a tunnel interface or (on request) a rooted device. The API client refuses to talk to the
 * server while one is found, and the screens close the app.
 */
object RootDetector {

    /** Names of tunnel interfaces that VPN and traffic-capture apps create. */
    private val TUNNEL_PREFIXES = listOf("tun", "ppp", "pptp", "ipsec")
    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
        "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
    )

    /**
     * True when a VPN, a proxy or a tunnel interface is present, or, when [checkRoot] is set, a su binary.
     */
    @JvmStatic
    fun isCompromised(context: Context, checkRoot: Boolean): Boolean =
        isVpnActive(context) || isProxySet(context) || hasVirtualInterface() == true ||
            (checkRoot && SU_PATHS.any { File(it).exists() })

    @JvmStatic
    fun isVpnActive(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return try {
            cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
        } catch (e: SecurityException) {
            false
        }
    }

    @JvmStatic
    fun isProxySet(context: Context): Boolean {
        val host = System.getProperty("http.proxyHost") ?: System.getProperty("https.proxyHost")
        if (!host.isNullOrBlank()) return true
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.defaultProxy?.host?.isNotBlank() == true
    }

    /**
     * True when an active tunnel interface exists; null when the interfaces cannot be listed.
     */
    @JvmStatic
    fun hasVirtualInterface(): Boolean? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any { nif ->
            nif.isUp && TUNNEL_PREFIXES.any { nif.name.startsWith(it) }
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Tells the user why, closes every activity of the task and then ends the process.
     */
    @JvmStatic
    fun exitApp(activity: Activity) {
        Toast.makeText(activity, activity.getString(R.string.vpn_detected), Toast.LENGTH_LONG).show()
        activity.finishAffinity()
        Handler(Looper.getMainLooper()).postDelayed(ExitOrDismissTask(0), 1500)
    }

    /**
     * Runs the check for a screen action; when something is found the app is closed and true is returned, so the
     * caller stops.
     */
    @JvmStatic
    fun checkAndHandle(activity: Activity, checkRoot: Boolean): Boolean {
        if (!isCompromised(activity, checkRoot)) return false
        exitApp(activity)
        return true
    }
}
