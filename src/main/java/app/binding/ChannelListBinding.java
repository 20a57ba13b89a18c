/*
 * Binds a grid of two rows of five included item_channel cells and drives all ten as one unit. The
 * constructor maps thirteen slots: the root LinearLayout, the two row LinearLayouts and the ten
 * cell bindings, and links each cell back to this binding. invalidateAll, hasPendingBindings and
 * executeBindings then walk the cells in the fixed order channel1 to channel10. This class sets no
 * cell variables itself, so each cell's channel, row, column and listener have to be set through
 * its public field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import net.obtefen.tv.R;


public final class ChannelListBinding extends BaseItemBinding {

    public static final IncludedLayouts sIncludes;

    static {
        sIncludes = new IncludedLayouts(13);
        // The row at slot 1 includes five item_channel layouts, filling slots 3 to 7, which become
        // channel1 to channel5.
        sIncludes.setIncludes(1, new String[] {"item_channel", "item_channel", "item_channel", "item_channel", "item_channel"},
                new int[] {3, 4, 5, 6, 7},
                new int[] {R.layout.item_channel, R.layout.item_channel,
                        R.layout.item_channel, R.layout.item_channel,
                        R.layout.item_channel});
        // The row at slot 2 includes the next five, slots 8 to 12, which become channel6 to
        // channel10; IncludedLayouts(13) covers the root, the two rows and the ten cells.
        sIncludes.setIncludes(2, new String[] {"item_channel", "item_channel", "item_channel", "item_channel", "item_channel"},
                new int[] {8, 9, 10, 11, 12},
                new int[] {R.layout.item_channel, R.layout.item_channel,
                        R.layout.item_channel, R.layout.item_channel,
                        R.layout.item_channel});
    }

    public final ChannelItemBinding channel1;
    public final ChannelItemBinding channel2;
    public final ChannelItemBinding channel3;
    public final ChannelItemBinding channel4;
    public final ChannelItemBinding channel5;
    public final ChannelItemBinding channel6;
    public final ChannelItemBinding channel7;
    public final ChannelItemBinding channel8;
    public final ChannelItemBinding channel9;
    public final ChannelItemBinding channel10;
    public long mDirtyFlags;

    public ChannelListBinding(View root) {
        super(null, root, 0);
        // All bits are set until invalidateAll at the end of the constructor replaces them with
        // the single outer bit.
        mDirtyFlags = -1;

        final Object[] bindings = mapBindings(root, 13, sIncludes, null);
        LinearLayout layout = (LinearLayout) bindings[0];
        layout.setTag(null);
        // Slot 1 is the first row; its tag is cleared like the root's.
        LinearLayout firstRow = (LinearLayout) bindings[1];
        firstRow.setTag(null);
        channel1 = (ChannelItemBinding) bindings[3];
        if (channel1 != null) {
            channel1.containingBinding = this;
        }
        channel2 = (ChannelItemBinding) bindings[4];
        if (channel2 != null) {
            channel2.containingBinding = this;
        }
        channel3 = (ChannelItemBinding) bindings[5];
        if (channel3 != null) {
            channel3.containingBinding = this;
        }
        channel4 = (ChannelItemBinding) bindings[6];
        if (channel4 != null) {
            channel4.containingBinding = this;
        }
        channel5 = (ChannelItemBinding) bindings[7];
        if (channel5 != null) {
            channel5.containingBinding = this;
        }
        // The local layout variable is reused for the second row at slot 2.
        layout = (LinearLayout) bindings[2];
        layout.setTag(null);
        channel6 = (ChannelItemBinding) bindings[8];
        if (channel6 != null) {
            channel6.containingBinding = this;
        }
        channel7 = (ChannelItemBinding) bindings[9];
        if (channel7 != null) {
            channel7.containingBinding = this;
        }
        channel8 = (ChannelItemBinding) bindings[10];
        if (channel8 != null) {
            channel8.containingBinding = this;
        }
        channel9 = (ChannelItemBinding) bindings[11];
        if (channel9 != null) {
            channel9.containingBinding = this;
        }
        channel10 = (ChannelItemBinding) bindings[12];
        if (channel10 != null) {
            channel10.containingBinding = this;
        }
        // The root tag is set only after every child is linked, then the first full pass is
        // requested.
        setRootTag(root);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1 only records that the outer level owes a pass; each cell keeps its own flags,
            // so every cell is invalidated too, which sets each cell's full-invalidation bit.
            mDirtyFlags = 1;
        }
        channel1.invalidateAll();
        channel2.invalidateAll();
        channel3.invalidateAll();
        channel4.invalidateAll();
        channel5.invalidateAll();
        channel6.invalidateAll();
        channel7.invalidateAll();
        channel8.invalidateAll();
        channel9.invalidateAll();
        channel10.invalidateAll();
        // One rebind request covers the whole grid.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Stops at the first cell that has pending work, checking in order channel1 to channel10.
        if (channel1.hasPendingBindings()) {
            return true;
        }
        if (channel2.hasPendingBindings()) {
            return true;
        }
        if (channel3.hasPendingBindings()) {
            return true;
        }
        if (channel4.hasPendingBindings()) {
            return true;
        }
        if (channel5.hasPendingBindings()) {
            return true;
        }
        if (channel6.hasPendingBindings()) {
            return true;
        }
        if (channel7.hasPendingBindings()) {
            return true;
        }
        if (channel8.hasPendingBindings()) {
            return true;
        }
        if (channel9.hasPendingBindings()) {
            return true;
        }
        if (channel10.hasPendingBindings()) {
            return true;
        }
        // Reached only when the outer bit is clear and none of the ten cells is dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The outer bit is cleared first, then each cell runs its own pending bindings in grid
            // order.
            mDirtyFlags = 0;
        }
        channel1.executePendingBindings();
        channel2.executePendingBindings();
        channel3.executePendingBindings();
        channel4.executePendingBindings();
        channel5.executePendingBindings();
        channel6.executePendingBindings();
        channel7.executePendingBindings();
        channel8.executePendingBindings();
        channel9.executePendingBindings();
        channel10.executePendingBindings();
    }
}
