package app.tv;

import android.view.View;

import androidx.recyclerview.widget.e0_2;

import app.binding.CategoryItemBinding;

/**
 * Row holder whose binding is assigned after construction.
 */
public final class ChannelViewHolder extends e0_2 {
    public CategoryItemBinding binding;

    public ChannelViewHolder(View view) {
        super(view);
    }
}
