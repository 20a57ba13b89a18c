package app.ui2

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.emoji2.text.MetadataRepo
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import emoji.FontMetadataLoader
import endicon.DropdownIconDelegate
import endicon.IconDelegate
import holders.PendingTaskHolder
import androidx.core.graphics.TypefaceCompatUtil
import tasks.PairActionRunnable
import androidx.core.os.TraceCompat
import androidx.core.graphics.TypefaceCompat

/**
 * kind picks the action, and target must have the matching type or the cast throws.
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // An activity that is already finishing is never recreated.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    // From API 28 the plain recreate() is used directly.
                    if (sdkInt >= 28) {
                        ActivityRecreator.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRecreator.activityThreadClass
                        // On API 26 and 27 recreation goes through the reflected relaunch method.
                        // If it or both stop methods are missing, only recreate() is used.
                        val isOreo = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod = ActivityRecreator.relaunchMethod
                        if ((!isOreo || relaunchMethod != null) &&
                            (ActivityRecreator.stopMethod != null || ActivityRecreator.legacyStopMethod != null)) {
                            try {
                                val token = ActivityRecreator.tokenField.get(activity)
                                // A null token or main thread skips the reflective path and falls
                                // to recreate() below.
                                if (token != null) {
                                    val activityThread = ActivityRecreator.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        // The watcher is registered before the relaunch so it is
                                        // in place when the relaunch happens.
                                        val lifecycleCallbacks = RecreationWatcher(activity)
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                                        val mainHandler = ActivityRecreator.mainHandler
                                        mainHandler.post(PairActionRunnable(1, lifecycleCallbacks, token))
                                        try {
                                            if (isOreo) {
                                                // Any throw here, including an argument mismatch
                                                // with the reflected method, is caught below and
                                                // ends in recreate().
                                                relaunchMethod?.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Posted in finally so it is queued even when the
                                            // relaunch throws.
                                            mainHandler.post(PairActionRunnable(2, application, lifecycleCallbacks))
                                        }
                                        // Skips the fallback recreate() after a completed
                                        // reflective path.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // fall back to a plain recreate below
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            2 -> {
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            4 -> {
                val permLoader = target as IconDelegate
                permLoader.animateIcon(true)
            }
            5 -> {
                val delegate = target as DropdownIconDelegate
                // The popup state is read once so the icon and the stored flag agree.
                val popupShowing = delegate.autoCompleteView.isPopupShowing()
                delegate.updateIcon(popupShowing)
                delegate.popupShowing = popupShowing
            }
            6 -> {
                (target as TextInputLayout).editText?.requestLayout()
            }
            12 -> {
                val fetcherRunnable = target as FontMetadataLoader
                synchronized(fetcherRunnable.lock) {
                    // Without a callback there is no one to report to, so the fetch is skipped.
                    if (fetcherRunnable.callback == null) return
                }
                try {
                    val fetch = fetcherRunnable.fetchFont()
                    val resultCode = fetch.resultCode
                    if (resultCode == 2) {
                        synchronized(fetcherRunnable.lock) {}
                    }
                    // Any nonzero code fails, and the throw lands in the catch below, which
                    // reports onFailed and cleans up.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
                    }

                    val metadata: MetadataRepo
                    try {
                        // Each begin is paired with an end in finally, so trace sections stay
                        // balanced when loading throws.
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(fetcherRunnable.context, null, arrayOf(fetch), 0)
                        val buffer = TypefaceCompatUtil.mmap(fetcherRunnable.context, null, fetch.uri)
                        // A missing buffer or typeface is reported as a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            metadata = MetadataRepo.create(typeface, buffer)
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }

                    // The callback is read again under the lock because the fetch ran outside it.
                    synchronized(fetcherRunnable.lock) {
                        val callback = fetcherRunnable.callback
                        if (callback != null) {
                            // An exception thrown from onLoaded is caught below and also passed to
                            // onFailed.
                            callback.onLoaded(metadata)
                        }
                    }
                    fetcherRunnable.cleanUp()
                } catch (th2: Throwable) {
                    synchronized(fetcherRunnable.lock) {
                        val callback = fetcherRunnable.callback
                        if (callback != null) {
                            callback.onFailed(th2)
                        }
                    }
                    fetcherRunnable.cleanUp()
                }
            }
            14 -> {
                val holder = target as PendingTaskHolder
                val pending = holder.pendingTask
                if (pending != null) {
                    // If run throws, pendingTask stays set.
                    pending.run()
                    holder.pendingTask = null
                }
            }
            16 -> {
                // A null target is allowed and does nothing.
                val callback = target as Function0<*>?
                callback?.invoke()
            }
            17 -> {
                val toolbar = target as Toolbar
                toolbar.collapseActionView()
            }
            else -> {
                val recyclerView = target as RecyclerView
                val holder = recyclerView.findViewHolderForAdapterPosition(0)
                // The holder at adapter position 0 is used. Focus falls back to its item view when that id is
                // absent, and nothing is focused when there is no holder.
                var findViewById = holder?.itemView?.findViewById<View>(2131362142)
                if (findViewById == null) {
                    findViewById = holder?.itemView
                }
                findViewById?.requestFocus()
            }
        }
    }
}
