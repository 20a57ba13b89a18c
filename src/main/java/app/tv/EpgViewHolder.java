/*
 * RecyclerView holder for one guide row, whose public binding starts null because the constructor
 * does not set it.
 */
package app.tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ChannelItemBinding;

public final class EpgViewHolder extends RecyclerView.ViewHolder {
    public ChannelItemBinding binding;

    public EpgViewHolder(View view) {
        super(view);
    }
}
