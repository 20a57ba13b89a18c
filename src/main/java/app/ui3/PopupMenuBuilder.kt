package app.ui3

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.player.listeners.ControllerTimeoutTask

/**
 * The appcompat [PopupMenu] with its item and dismiss listeners held as properties: an item click
 * goes to [itemClickListener] (and counts as handled), a dismiss runs [dismissListener].
 */
class PopupMenuBuilder(context: Context, anchor: View) : PopupMenu(context, anchor) {

    var itemClickListener: MenuItemClickListener? = null
        set(value) {
            field = value
            // Each assignment registers a new platform listener. With null, clicks are still
            // reported as handled but do nothing.
            setOnMenuItemClickListener { item ->
                value?.onMenuItemClick(item)
                true
            }
        }

    var dismissListener: ControllerTimeoutTask? = null
        set(value) {
            field = value
            // Assigning null still installs a dismiss listener, one that does nothing.
            setOnDismissListener { value?.applyControllerTimeout() }
        }
}
