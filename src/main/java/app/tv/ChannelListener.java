/*
 * Callbacks for channel clicks, long clicks and focus changes, where clicks report category and
 * channel indexes.
 */
package app.tv;

import android.view.View;

import net.obtefen.tv.model.Channel;

public interface ChannelListener {
    void onChannelClicked(Channel channel, int categoryIndex, int channelIndex);

    void onChannelLongClicked(Channel channel, int position);

    void onFocusChanged(View view, boolean hasFocus);
}
