package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.obtefen.tv.extra.ScrollTextView;
import net.obtefen.tv.model.Channel;

import app.tv.ChannelListener;
import app.base.ContentPanelBinding;

/**
 * Holds the channel, its grid row and column, and the listener that click and long-click handlers
 * read when they fire.
 */
public abstract class ChannelItemBinding extends ContentPanelBinding {

    public Channel mChannel;
    public int mRow;
    public int mColumn;
    public ChannelListener mListener;
    public final ImageView icon;
    public final LinearLayout container;
    public final ScrollTextView title;

    public ChannelItemBinding(Object _bindingComponent, View _root, ImageView icon, LinearLayout container, ScrollTextView title) {
        super(_bindingComponent, _root, 0);
        this.icon = icon;
        this.container = container;
        this.title = title;
    }

    public abstract void setRow(int row);

    public abstract void setColumn(int column);

    public abstract void setListener(ChannelListener listener);
}
