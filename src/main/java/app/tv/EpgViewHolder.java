package app.tv;

import android.view.View;

import androidx.recyclerview.widget.e0_2;

import app.binding.ChannelItemBinding;

/**
 * Row holder whose binding is assigned after construction.
 */
public final class EpgViewHolder extends e0_2 {
    public ChannelItemBinding binding;

    public EpgViewHolder(View view) {
        super(view);
    }
}
