/*
 * Binds the category list of a channel-browsing screen and links each category row to one channel
 * grid held in the screen's ChannelRowBinding. Binding row 0 fills that grid with the first
 * category's channels. Clicking any row later swaps in that category's channels through
 * CategoryClickListener, and D-pad keys on a row go through CategoryKeyListener.
 * onCreateViewHolder must run before onBindViewHolder, because it stores the context that binding
 * reads for the screen width.
 */
package app.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import settings.AppSettings
import app.util.AppDataHelper
import androidx.databinding.DataBindingUtil
import app.binding.CategoryItemBinding
import app.binding.ChannelRowBinding
import net.obtefen.tv.R
import net.obtefen.tv.extra.ImageHelper
import net.obtefen.tv.model.Category

class CategoryAdapter(
    val items: ArrayList<Category>,
    preferences: AppSettings,
    helper: ImageHelper,
    binding: ChannelRowBinding?,
    viewMode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CategoryBrowser {
    val preferences: AppSettings
    val helper: ImageHelper
    /**
     * Binding of the enclosing screen, not of a row; every use is null-safe, so a null value
     * leaves the grid and the shimmer untouched.
     */
    val binding: ChannelRowBinding?
    lateinit var context: Context

    init {
        this.preferences = preferences
        this.helper = helper
        this.binding = binding
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as CategoryViewHolder
        val category = items[position]
        val binding = holder.binding
        binding.setCategory(category)
        binding.executePendingBindings()
        binding.nameText.setText(category?.name)
        // Kind 0 selects the category-list branch of CategoryKeyListener.
        val keyListener = CategoryKeyListener(this, holder, 0)
        binding.titleLayout.setOnKeyListener(keyListener)
        // The favorites and multi-screen flags are only set for the first row, so a matching
        // category elsewhere in the list is treated as ordinary.
        val isFavorites = AppDataHelper.isFavoriteCategory(category) && position == 0
        val isMultiScreen = AppDataHelper.isMultiScreenCategory(category) && position == 0
        // Column examples: 960dp gives 740/155 = 4 columns; 700dp gives 480, which is raised to
        // 600, and 600/155 = 3 is clamped up to 4; 1500dp gives 1280/155 = 8.
        val screenWidth = context.resources.configuration.screenWidthDp
        // 4 to 8 columns depending on the screen width
        val gridLayoutManager = GridLayoutManager(
            context,
            ((screenWidth - 220).coerceAtLeast(600) / 155).coerceIn(4, 8)
        )
        val rowBinding = this.binding
        // Only the first row fills the grid at bind time, which gives the initial selection;
        // rebinding row 0 replaces the grid adapter again.
        if (position == 0) {
            rowBinding?.setEpgAdapter(
                ChannelAdapter(
                    category?.channels,
                    this.preferences,
                    this.helper,
                    this.binding,
                    position,
                    isFavorites,
                    isMultiScreen
                )
            )
            rowBinding?.epgList?.setLayoutManager(gridLayoutManager)
        }
        // The layout manager built above travels with the click listener, so a click restores this
        // row's column count.
        binding.titleLayout.setOnClickListener(
            CategoryClickListener(
                this,
                category,
                position,
                isFavorites,
                isMultiScreen,
                gridLayoutManager
            )
        )
        rowBinding?.shimmerLayout?.stopShimmer()
        // The shimmer placeholder is hidden once any row binds.
        rowBinding?.shimmerLayout?.setVisibility(View.GONE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.getContext()
        this.context = context
        val binding = DataBindingUtil.inflate<CategoryItemBinding>(
            LayoutInflater.from(context),
            R.layout.item_category,
            parent, false
        )
        val root = binding.root
        val viewHolder = CategoryViewHolder(root)
        viewHolder.binding = binding
        return viewHolder
    }
}
