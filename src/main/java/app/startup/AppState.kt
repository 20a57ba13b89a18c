package app.startup

import android.content.Context
import androidx.collection.ArraySet
import java.lang.ref.WeakReference
import locale.LocaleListResult

/**
 * A screen's locale delegate. Live delegates are listed weakly in activeDelegates; storedLocales
 * are the locales asked for before any delegate existed; startupDone is set once StartupTask kind
 * 0 has synced the locales with the platform.
 */
abstract class AppState {
    companion object {
        @JvmField
        val activeDelegates = ArraySet<WeakReference<AppState>>()

        @JvmField
        var storedLocales: LocaleListResult? = null

        @JvmField
        var startupDone = false
    }
}

/** A delegate attached to a screen; context is that screen's context (null once it is gone). */
abstract class ActivityDelegate : AppState() {
    abstract val context: Context?
}
