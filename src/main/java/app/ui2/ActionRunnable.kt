/*
 * Runs one deferred UI action, chosen by kind, on the target given at construction. The actions
 * are showing the soft keyboard for a view, re-laying out a text field's edit text, invoking a
 * callback, collapsing a toolbar's action view, or, for any other kind, moving focus into the
 * first row of a RecyclerView. The target is cast to the type the chosen kind expects.
 */
package app.ui2

import android.content.Context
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
import net.obtefen.tv.R

class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                // The input method manager comes from the view's own context, and showSoftInput is
                // called with no flags.
                val view = target as View
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
            }
            6 -> {
                (target as TextInputLayout).editText?.requestLayout()
            }
            16 -> {
                // A null target is accepted here, and then nothing is invoked.
                val callback = target as Function0<*>?
                callback?.invoke()
            }
            17 -> {
                val toolbar = target as Toolbar
                toolbar.collapseActionView()
            }
            else -> {
                val recyclerView = target as RecyclerView
                // This holder is null when no view holder is bound for position 0 at this moment,
                // which leaves focus unchanged.
                val holder = recyclerView.findViewHolderForAdapterPosition(0)
                // The holder at adapter position 0 is used. Focus falls back to its item view when that id is
                // absent, and nothing is focused when there is no holder.
                var focusTarget = holder?.itemView?.findViewById<View>(R.id.channel_field)
                if (focusTarget == null) {
                    focusTarget = holder?.itemView
                }
                focusTarget?.requestFocus()
            }
        }
    }
}
