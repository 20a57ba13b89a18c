package android.support.v4.media.session

import androidx.core.os.BuildCompat

object SdkChecks {
    /** True from Android 13 (API 33), where the platform LocaleManager keeps the app locales. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isLocaleServiceAvailable(): Boolean = BuildCompat.isAtLeastT()
}
