package app.ui2

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

/**
 * kind picks the action, and target must have the matching type or the cast throws.
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            6 -> {
                (target as TextInputLayout).editText?.requestLayout()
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
