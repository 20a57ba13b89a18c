package app.tv;

import android.view.View;

import androidx.recyclerview.widget.e0_2;

import app.binding.ChannelItemBinding;

/**
 * Row holder whose binding is assigned after construction.
 */
public final class ProgramViewHolder extends e0_2 {
    public ChannelItemBinding binding;

    public ProgramViewHolder(View view) {
        super(view);
    }
}
