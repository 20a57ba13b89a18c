package app.tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.CategoryItemBinding;

/**
 * Category row holder whose binding is assigned after construction.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until it is assigned after construction, so it must be set before the holder is bound.
     */
    public CategoryItemBinding binding;

    public CategoryViewHolder(View view) {
        super(view);
    }
}
