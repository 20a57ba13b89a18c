/*
 * Routes D-pad and menu keys for both the category list and the channel grid, choosing the
 * behavior by kind. Only key-down events are handled, and auto-repeats are consumed, so holding a
 * key moves at most one step. A move scrolls the target RecyclerView and then posts a focus
 * runnable, so focus is requested after the current event finishes.
 */
package app.tv

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ActionRunnable

/**
 * D-pad navigation between the category list, the channel grid and the category spinner.
 *
 * kind=0 → category list item ([CategoryAdapter])
 * other  → channel grid item ([ChannelAdapter]); menu keys toggle the channel in the multi-screen
 */
class CategoryKeyListener(
    val owner: RecyclerView.Adapter<*>,
    val viewHolder: RecyclerView.ViewHolder,
    val kind: Int
) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        return when (kind) {
            0 -> {
                val vh = viewHolder as CategoryViewHolder
                val adapter = owner as CategoryAdapter
                if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
                val pos = vh.bindingAdapterPosition
                // NO_POSITION means the holder has no adapter position, and the key is then left
                // to the system.
                if (pos == RecyclerView.NO_POSITION) return false
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (keyEvent.repeatCount > 0) return true
                        val epgList = adapter.binding?.epgList ?: return true
                        val channelCount = adapter.binding?.channelAdapter?.itemCount ?: 0
                        // The grid is scrolled to its first item before ActionRunnable is posted;
                        // an empty grid still consumes the key, so focus stays in the list.
                        if (channelCount > 0) { epgList.scrollToPosition(0); epgList.post(ActionRunnable(18, epgList)) }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (keyEvent.repeatCount > 0) return true
                        // From the top category, Up goes to the spinner rather than letting the
                        // system move focus.
                        if (pos == 0) {
                            adapter.binding?.categorySpinner?.let { spinner ->
                                spinner.post(SpinnerFocusRunnable(spinner, 0))
                            }
                            true
                        } else {
                            moveCategoryFocus(adapter, pos - 1, 0)
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (keyEvent.repeatCount > 0) return true
                        moveCategoryFocus(adapter, pos + 1, 0)
                    }
                    else -> false
                }
            }
            else -> { // channel grid
                val vh = viewHolder as ChannelViewHolder
                val adapter = owner as ChannelAdapter
                if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
                val pos = vh.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return false
                val item = adapter.items?.getOrNull(pos)

                // Menu, gamepad X and the blue remote key toggle the focused channel in the
                // multi-screen set; they are ignored when pos has no item.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_PROG_BLUE) && item != null) {
                    adapter.toggleMultiScreen(item, pos)
                    return true
                }

                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP) return false
                if (keyEvent.repeatCount > 0) return true

                val epgList = adapter.binding?.epgList ?: return true
                val spanCount = (epgList.layoutManager as? GridLayoutManager)
                    ?.spanCount?.coerceAtLeast(1) ?: 1
                // Example with 5 columns: pos 12 is column 2, so Up goes to 7, Down to 17, Left to
                // 11 and Right to 13.
                val col = pos % spanCount

                // Any item in the first row, where pos is below spanCount, sends Up to the
                // spinner.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && pos < spanCount) {
                    adapter.binding?.categorySpinner?.let { spinner ->
                        spinner.post(SpinnerFocusRunnable(spinner, 1))
                    }
                    return true
                }

                val newPos: Int
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> newPos = pos - spanCount
                    KeyEvent.KEYCODE_DPAD_DOWN -> newPos = pos + spanCount
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (col == 0) {
                            // leftmost column: jump back to this grid's category
                            val catList = adapter.binding?.categoryList ?: return true
                            // With no category adapter the count defaults to 1, so maxIdx is 0 and
                            // the target becomes the first category.
                            val maxIdx = maxOf(0, (adapter.binding?.categoryAdapter?.itemCount ?: 1) - 1)
                            val target = adapter.categoryPosition.coerceIn(0, maxIdx)
                            catList.scrollToPosition(target)
                            catList.post(ScrollFocusRunnable(catList, target, 1))
                            return true
                        }
                        newPos = pos - 1
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        newPos = pos + 1
                        // Right stops at the last column or the last item instead of wrapping to
                        // the next row, and the key is still consumed.
                        if (newPos >= adapter.itemCount || col >= spanCount - 1) return true
                    }
                    else -> return false
                }
                // Down past the last item leaves focus where it is but still consumes the key.
                if (newPos >= 0 && newPos < adapter.itemCount) {
                    epgList.scrollToPosition(newPos)
                    // Kind 2 makes ScrollFocusRunnable focus the item's channel_field view.
                    epgList.post(ScrollFocusRunnable(epgList, newPos, 2))
                }
                true
            }
        }
    }

    /**
     * Always returns true, so a target outside the list keeps focus in place instead of letting
     * the system move it; kind 0 makes ScrollFocusRunnable focus the row's hdIconView.
     */
    private fun moveCategoryFocus(adapter: CategoryAdapter, newPos: Int, kind: Int): Boolean {
        if (newPos < 0 || newPos >= adapter.itemCount) return true
        val catList = adapter.binding?.categoryList ?: return true
        catList.scrollToPosition(newPos)
        catList.post(ScrollFocusRunnable(catList, newPos, kind))
        return true
    }
}
