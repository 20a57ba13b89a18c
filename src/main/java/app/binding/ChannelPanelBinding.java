/*
 * Wires the channel panel from a 44-slot view map, eight category and four channel child bindings
 * taken from included layouts, and two RecyclerViews that receive the category and channel
 * adapters. Adapter setters and invalidateAll only set dirty bits. executeBindings applies the
 * adapters whose bits are set, then runs all twelve child bindings, so the children refresh
 * together with the panel. invalidateAll and hasPendingBindings cascade to the same twelve
 * children, and the constructor must assign every child before invalidateAll runs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import net.obtefen.tv.R;
import net.obtefen.tv.extra.ScrollTextView;

import base.ContentPanelBinding;
import app.tv.CategoryAdapter;
import app.tv.ChannelAdapter;

public final class ChannelPanelBinding extends ChannelRowBinding {
    public static final IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags = -1L;
    public final ItemHolderBindingBase categoryItem1;
    public final ItemHolderBindingBase categoryItem2;
    public final ItemHolderBindingBase categoryItem3;
    public final ItemHolderBindingBase categoryItem4;
    public final ItemHolderBindingBase categoryItem5;
    public final ItemHolderBindingBase categoryItem6;
    public final ItemHolderBindingBase categoryItem7;
    public final ItemHolderBindingBase categoryItem8;
    public final BaseItemBinding channelItem1;
    public final BaseItemBinding channelItem2;
    public final BaseItemBinding channelItem3;
    public final BaseItemBinding channelItem4;
    
    static {
        // 44 is the length of the array mapBindings returns, so every slot index read in the
        // constructor, up to 43, must stay below it.
        INCLUDES = new IncludedLayouts(44);
        // Under view slot 2, the eight item_category_dummy includes fill slots 5 through 12, in
        // the order of the layout array.
        INCLUDES.setIncludes(
            2, 
            new String[] {"item_category_dummy", "item_category_dummy", "item_category_dummy", "item_category_dummy", "item_category_dummy", "item_category_dummy", "item_category_dummy", "item_category_dummy"},
            new int[] {5, 6, 7, 8, 9, 10, 11, 12},
            new int[] {R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy, R.layout.item_category_dummy});
        // Under view slot 4, the four item_channel_dummy includes fill slots 13 through 16.
        INCLUDES.setIncludes(
            4, 
            new String[] {"item_channel_dummy", "item_channel_dummy", "item_channel_dummy", "item_channel_dummy"},
            new int[] {13, 14, 15, 16},
            new int[] {R.layout.item_channel_dummy, R.layout.item_channel_dummy, R.layout.item_channel_dummy, R.layout.item_channel_dummy});
        // Pairs view resource ids with slots 17 through 43. The constructor reads those slots by
        // index, so moving an entry here means changing the matching cast there.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(2131362152, 17);
        VIEWS_WITH_IDS.put(2131362116, 18);
        VIEWS_WITH_IDS.put(2131362157, 19);
        VIEWS_WITH_IDS.put(2131362438, 20);
        VIEWS_WITH_IDS.put(2131362141, 21);
        VIEWS_WITH_IDS.put(2131362170, 22);
        VIEWS_WITH_IDS.put(2131362146, 23);
        VIEWS_WITH_IDS.put(2131362154, 24);
        VIEWS_WITH_IDS.put(2131362145, 25);
        VIEWS_WITH_IDS.put(2131361898, 26);
        VIEWS_WITH_IDS.put(2131362150, 27);
        VIEWS_WITH_IDS.put(2131361899, 28);
        VIEWS_WITH_IDS.put(2131361904, 29);
        VIEWS_WITH_IDS.put(2131362156, 30);
        VIEWS_WITH_IDS.put(2131361914, 31);
        VIEWS_WITH_IDS.put(2131361916, 32);
        VIEWS_WITH_IDS.put(2131361913, 33);
        VIEWS_WITH_IDS.put(2131361917, 34);
        VIEWS_WITH_IDS.put(2131361907, 35);
        VIEWS_WITH_IDS.put(2131362549, 36);
        VIEWS_WITH_IDS.put(2131362147, 37);
        VIEWS_WITH_IDS.put(2131362546, 38);
        VIEWS_WITH_IDS.put(2131362548, 39);
        VIEWS_WITH_IDS.put(2131362547, 40);
        VIEWS_WITH_IDS.put(2131362153, 41);
        VIEWS_WITH_IDS.put(2131362142, 42);
        VIEWS_WITH_IDS.put(2131362169, 43);
    }
    
    public ChannelPanelBinding(@androidx.annotation.Nullable View root) {
        this(root, ContentPanelBinding.mapBindings(root, 44, INCLUDES, VIEWS_WITH_IDS));
    }
    private ChannelPanelBinding(View root, Object[] bindings) {
        // Each index must match the slot that INCLUDES or VIEWS_WITH_IDS assigns, or the cast
        // fails with ClassCastException. Slots 1 and 3 are passed as the two RecyclerViews that
        // executeBindings later fills with adapters.
        super(null, root, (Button) bindings[26], (Button) bindings[28], (Button) bindings[29],
            (ImageButton) bindings[35], (ImageButton) bindings[33], (ImageButton) bindings[31],
            (ImageButton) bindings[32], (ImageButton) bindings[34], (LinearLayout) bindings[25],
            (LinearLayout) bindings[27], (LinearLayout) bindings[19], (ShimmerFrameLayout) bindings[43],
            (ShimmerFrameLayout) bindings[22], (RecyclerView) bindings[1], (RecyclerView) bindings[3],
            (Spinner) bindings[20], (TextView) bindings[38], (TextView) bindings[40], (TextView) bindings[39],
            (ScrollTextView) bindings[36]);
        ((LinearLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[2]).setTag(null);
        // Points each included child binding back at this panel through containingBinding. The
        // null check skips a slot that mapBindings left empty.
        this.categoryItem1 = (ItemHolderBindingBase) bindings[5];
        if (this.categoryItem1 != null) {
            this.categoryItem1.containingBinding = this;
        }
        this.categoryItem2 = (ItemHolderBindingBase) bindings[6];
        if (this.categoryItem2 != null) {
            this.categoryItem2.containingBinding = this;
        }
        this.categoryItem3 = (ItemHolderBindingBase) bindings[7];
        if (this.categoryItem3 != null) {
            this.categoryItem3.containingBinding = this;
        }
        this.categoryItem4 = (ItemHolderBindingBase) bindings[8];
        if (this.categoryItem4 != null) {
            this.categoryItem4.containingBinding = this;
        }
        this.categoryItem5 = (ItemHolderBindingBase) bindings[9];
        if (this.categoryItem5 != null) {
            this.categoryItem5.containingBinding = this;
        }
        this.categoryItem6 = (ItemHolderBindingBase) bindings[10];
        if (this.categoryItem6 != null) {
            this.categoryItem6.containingBinding = this;
        }
        this.categoryItem7 = (ItemHolderBindingBase) bindings[11];
        if (this.categoryItem7 != null) {
            this.categoryItem7.containingBinding = this;
        }
        this.categoryItem8 = (ItemHolderBindingBase) bindings[12];
        if (this.categoryItem8 != null) {
            this.categoryItem8.containingBinding = this;
        }
        ((LinearLayout) bindings[4]).setTag(null);
        this.channelItem1 = (BaseItemBinding) bindings[13];
        if (this.channelItem1 != null) {
            this.channelItem1.containingBinding = this;
        }
        this.channelItem2 = (BaseItemBinding) bindings[14];
        if (this.channelItem2 != null) {
            this.channelItem2.containingBinding = this;
        }
        this.channelItem3 = (BaseItemBinding) bindings[15];
        if (this.channelItem3 != null) {
            this.channelItem3.containingBinding = this;
        }
        this.channelItem4 = (BaseItemBinding) bindings[16];
        if (this.channelItem4 != null) {
            this.channelItem4.containingBinding = this;
        }
        this.recyclerView1.setTag(null);
        this.recyclerView2.setTag(null);
        // setRootTag links the root view to this binding once the bound views have had their tags
        // cleared.
        setRootTag(root);
        // Called last because the override invalidates every child field, which would throw
        // NullPointerException if it ran before the twelve assignments above.
        invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the flags under the lock keeps a setter that runs mid-pass from
            // losing its bit.
            this.dirtyFlags = 0;
        }
        CategoryAdapter categoryListAdapter = this.categoryAdapter;
        ChannelAdapter channelListAdapter = this.channelAdapter;
        // 0x9 is 0x1 or the 0x8 from invalidateAll, so a full invalidate reattaches the category
        // adapter. Flags of only 0x4, set by setEpgAdapter, skip this step.
        if ((dirtyFlags & 0x9L) != 0) {
            this.recyclerView1.setAdapter(categoryListAdapter);
        }
        // 0xc is 0x4 (set by setEpgAdapter) or 0x8. For example, after setEpgAdapter only the
        // channel recycler gets a new adapter.
        if ((dirtyFlags & 0xcL) != 0) {
            this.recyclerView2.setAdapter(channelListAdapter);
        }
        // The child bindings are run on every pass, whatever flags the panel itself had.
        this.categoryItem1.executeBindingsOn();
        this.categoryItem2.executeBindingsOn();
        this.categoryItem3.executeBindingsOn();
        this.categoryItem4.executeBindingsOn();
        this.categoryItem5.executeBindingsOn();
        this.categoryItem6.executeBindingsOn();
        this.categoryItem7.executeBindingsOn();
        this.categoryItem8.executeBindingsOn();
        this.channelItem1.executeBindingsOn();
        this.channelItem2.executeBindingsOn();
        this.channelItem3.executeBindingsOn();
        this.channelItem4.executeBindingsOn();
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x8 alone means a full rebind, because both adapter checks in executeBindings
                // include it.
                dirtyFlags = 0x8L;
        }
        // Invalidating the children here lets one rebind request refresh the whole panel.
        categoryItem1.invalidateAll();
        categoryItem2.invalidateAll();
        categoryItem3.invalidateAll();
        categoryItem4.invalidateAll();
        categoryItem5.invalidateAll();
        categoryItem6.invalidateAll();
        categoryItem7.invalidateAll();
        categoryItem8.invalidateAll();
        channelItem1.invalidateAll();
        channelItem2.invalidateAll();
        channelItem3.invalidateAll();
        channelItem4.invalidateAll();
        requestRebind();
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The panel's own flags are checked first, then each child in turn, stopping at the first
        // child with pending work. False is returned only when the panel and all twelve children
        // are clean.
        if (categoryItem1.hasPendingBindings()) {
            return true;
        }
        if (categoryItem2.hasPendingBindings()) {
            return true;
        }
        if (categoryItem3.hasPendingBindings()) {
            return true;
        }
        if (categoryItem4.hasPendingBindings()) {
            return true;
        }
        if (categoryItem5.hasPendingBindings()) {
            return true;
        }
        if (categoryItem6.hasPendingBindings()) {
            return true;
        }
        if (categoryItem7.hasPendingBindings()) {
            return true;
        }
        if (categoryItem8.hasPendingBindings()) {
            return true;
        }
        if (channelItem1.hasPendingBindings()) {
            return true;
        }
        if (channelItem2.hasPendingBindings()) {
            return true;
        }
        if (channelItem3.hasPendingBindings()) {
            return true;
        }
        if (channelItem4.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void setEpgAdapter(@androidx.annotation.Nullable ChannelAdapter channelAdapter) {
        // The field is written before the bit is set, so the rebind that follows reads the new
        // adapter. A null adapter is stored and applied the same way.
        this.channelAdapter = channelAdapter;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged();
        requestRebind();
    }
}
