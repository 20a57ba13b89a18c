/*
 * Concrete binding for one channel cell in a FlexboxLayout. Each setter stores its value, sets its
 * own dirty bit and requests a rebind. executeBindings then takes the accumulated bits and updates
 * only the parts they touch: the title text, the focus listener, and the click and long-click
 * listeners. Clicks and long clicks on the container come back through onClick and onLongClick,
 * which read the current channel, row, column and listener at that moment.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;

import net.obtefen.tv.R;
import net.obtefen.tv.extra.ScrollTextView;
import net.obtefen.tv.model.Channel;

import app.tv.ChannelListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui3.FocusListener;
import app.callbacks.ClickCallbacks;
import app.callbacks.LongClickCallbacks;
import app.callbacks.LongClickListener;
import app.callbacks.ClickListener;

public final class ChannelItemBindingImpl extends ChannelItemBinding implements LongClickCallbacks, ClickCallbacks {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only channelIcon is found by id, into slot 3; the constructor reads slots 0 to 2 as the
        // root, container and title.
        sViewsWithIds.put(R.id.channelIcon, 3);
    }

    public final ClickListener clickListener;
    public final LongClickListener longClickListener;
    /**
     * Created once on the first pass that has a listener, then kept and only retargeted when the
     * listener changes.
     */
    public FocusListener mFocusedListener;
    /**
     * Bits: 0x1 channel, 0x2 listener, 0x8 row, 0x10 column, 0x40 full invalidation.
     */
    public long mDirtyFlags;

    public ChannelItemBindingImpl(View root) {
        this(root, mapBindings(root, 4, null, sViewsWithIds));
    }

    // The mapped views are needed by the super constructor, so they are mapped once up front.
    private ChannelItemBindingImpl(View root, Object[] bindings) {
        super(null, root, (ImageView) bindings[3], (LinearLayout) bindings[1], (ScrollTextView) bindings[2]);

        // All bits are set until invalidateAll at the end of the constructor replaces them with
        // 0x40.
        mDirtyFlags = -1;

        container.setTag(null);
        FlexboxLayout view = (FlexboxLayout) bindings[0];
        view.setTag(null);
        title.setTag(null);
        setRootTag(root);

        longClickListener = new LongClickListener(this);
        clickListener = new ClickListener(this, 1);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x40 falls inside each of the masks 0x40, 0x41 and 0x42, so a full pass sets the
            // click listeners, the focus listener and the title.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(Object variable) {
        super.mChannel = (Channel) variable;
        synchronized (this) {
            // The channel bit 0x1 matches mask 0x41, so the next pass rewrites only the title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged();
        requestRebind();
        return true;
    }

    @Override
    public final void setRow(int row) {
        super.mRow = row;
        synchronized (this) {
            // Row has no view binding; onClick reads mRow when a click arrives, so this bit only
            // forces a pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged();
        requestRebind();
    }

    @Override
    public final void setColumn(int column) {
        super.mColumn = column;
        synchronized (this) {
            // Like row, the column needs no view update and is read at click time.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged();
        requestRebind();
    }

    @Override
    public final void setListener(final ChannelListener listener) {
        super.mListener = listener;
        synchronized (this) {
            // The listener bit 0x2 matches mask 0x42, so the next pass retargets or clears the
            // focus listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged();
        requestRebind();
    }

    @Override
    public final void onClick() {
        ChannelListener listener = mListener;
        Channel channel = mChannel;
        int row = mRow;
        int column = mColumn;
        if (listener != null) {
            // With no listener the click is dropped; a null channel is passed on as is.
            listener.onChannelClicked(channel, row, column);
        }
    }

    @Override
    public final boolean onLongClick() {
        ChannelListener listener = mListener;
        Channel channel = mChannel;
        int column = mColumn;
        if (listener != null) {
            // Returns true only when a listener received the long click; otherwise it reports the
            // click as unhandled.
            listener.onChannelLongClicked(channel, column);
            return true;
        }

        return false;
    }

    @Override
    public final void executeBindings() {
        final long _dirtyFlags;
        final Channel channel;
        final String _channelName;
        final ChannelListener listener;

        synchronized (this) {
            // The bits are snapshotted and cleared under the lock, so a setter that runs during
            // the pass sets fresh bits for the next pass and they are not lost.
            _dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        channel = mChannel;
        // Example: after setVariable alone the flags are 0x1, so the name is read, or null when
        // the channel is null; with flags 0x2 the name is skipped.
        _channelName = ((_dirtyFlags & 0x41L) != 0) ?
                channel != null ? channel.getName() : null : null;

        listener = mListener;
        FocusListener mboundView0listener = null;
        // With a null listener the focus listener stays null, and the call further down removes
        // any focus listener from the container.
        if ((_dirtyFlags & 0x42L) != 0 && listener != null) {
            mboundView0listener = mFocusedListener;
            if (mboundView0listener == null) {
                mboundView0listener = new FocusListener();
                mFocusedListener = mboundView0listener;
            }
            mboundView0listener.setTarget(listener);
        }

        // Click handlers never change, so they are attached only on a full invalidation.
        if ((_dirtyFlags & 0x40L) != 0) {
            container.setOnClickListener(clickListener);
            container.setOnLongClickListener(longClickListener);
        }

        if ((_dirtyFlags & 0x42L) != 0) {
            container.setOnFocusChangeListener(mboundView0listener);
        }

        // The guard uses the same mask as the name lookup, so title is set only when _channelName
        // was actually computed.
        if ((_dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(title, _channelName);

        }
    }
}
