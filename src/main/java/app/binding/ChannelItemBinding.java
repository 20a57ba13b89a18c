/*
 * Abstract binding for one channel cell. It holds the logo, container and scrolling title views,
 * plus the channel, row, column and listener variables that a subclass turns into view state and
 * click calls. inflate builds the cell from item_channel through DataBindingUtil. The setters are
 * abstract so that the concrete binding can mark its own dirty bits and request a rebind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.obtefen.tv.extra.ScrollTextView;
import net.obtefen.tv.model.Channel;

import androidx.databinding.DataBindingUtil;

import net.obtefen.tv.R;

import app.tv.ChannelListener;
import base.ContentPanelBinding;

public abstract class ChannelItemBinding extends ContentPanelBinding {

    /**
     * The subclass sets the channel through setVariable and reads it, with row, column and
     * listener, both in binding passes and when a click arrives.
     */
    public Channel mChannel;
    public int mRow;
    public int mColumn;
    public ChannelListener mListener;
    public final ImageView imageLogo;
    public final LinearLayout container;
    public final ScrollTextView title;

    public ChannelItemBinding(Object _bindingComponent, View _root, ImageView imageLogo, LinearLayout container, ScrollTextView title) {
        super(_bindingComponent, _root, 0);
        this.imageLogo = imageLogo;
        this.container = container;
        this.title = title;
    }

    /** Inflates item_channel and returns its binding. */
    public static ChannelItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_channel, root, attachToRoot);
    }

    public abstract void setRow(int row);

    public abstract void setColumn(int column);

    public abstract void setListener(ChannelListener listener);
}
