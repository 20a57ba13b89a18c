package codec

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import java.security.MessageDigest
import java.util.Locale

/**
 * Identity of the installed app and of the device.
 */
object Base64Codec {

    /**
     * Base64 of the SHA-256 digest of the app's signing certificate; "" when the package has no signature.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fingerprint(context: Context): String {
        val pm = context.packageManager
        // On P and later, a null signingInfo also ends in "".
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            @SuppressLint("PackageManagerGetSignatures")
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            info.signatures
        }
        // Only the first signer is hashed; a null or empty signer list gives "".
        val cert = signatures?.firstOrNull() ?: return ""
        val digest = MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
        // A SHA-256 digest is 32 bytes, so the result is always 44 characters; NO_WRAP keeps it on
        // one line.
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }

    /**
     * Stable id of this device for the server: "PKN-" and the ANDROID_ID. Throws when the device has no ANDROID_ID.
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        check(!androidId.isNullOrBlank()) { "ANDROID_ID is not available" }
        // Locale.US keeps uppercasing independent of the device language, e.g. "a1b2c3" becomes
        // "PKN-A1B2C3".
        return "PKN-" + androidId.uppercase(Locale.US)
    }
}
