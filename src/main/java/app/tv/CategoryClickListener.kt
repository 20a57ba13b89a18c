/*
 * Shows a clicked category's channels in the screen's shared grid by installing a fresh
 * ChannelAdapter together with the GridLayoutManager built when the row was bound. With no screen
 * binding, nothing changes.
 */
package app.tv

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import net.obtefen.tv.model.Category

class CategoryClickListener(
    val adapter: CategoryAdapter,
    val category: Category?,
    val position: Int,
    val isFavorites: Boolean,
    val isMultiScreen: Boolean,
    val layoutManager: GridLayoutManager
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val binding = adapter.binding
        if (binding != null) {
            binding.setEpgAdapter(
                ChannelAdapter(
                    category?.channels,
                    adapter.preferences,
                    adapter.helper,
                    adapter.binding,
                    position,
                    isFavorites,
                    isMultiScreen
                )
            )
        }
        binding?.epgList?.layoutManager = layoutManager
    }
}
