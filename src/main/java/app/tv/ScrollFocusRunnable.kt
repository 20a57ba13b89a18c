package app.tv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.obtefen.tv.R

/**
 * Focuses the item at [position], preferring a child view of it and falling back to the item itself.
 *
 * ID to focus:
 *   kind 0, 1 → category list item (R.id.hdIconView)
 *   other     → channel grid item (R.id.channel_field)
 */
class ScrollFocusRunnable(
    val recyclerView: RecyclerView,
    val position: Int,
    val kind: Int
) : Runnable {
    /**
     * If no holder comes back for the position, nothing gets focus. If the child id is absent, the
     * item view itself takes focus.
     */
    override fun run() {
        val vh = recyclerView.findViewHolderForAdapterPosition(position)
        val viewId = when (kind) {
            0, 1 -> R.id.hdIconView
            else -> R.id.channel_field
        }
        vh?.itemView?.findViewById<View>(viewId)?.requestFocus()
            ?: vh?.itemView?.requestFocus()
    }
}
