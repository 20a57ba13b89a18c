/*
 * Binds six included item_menu rows under an inner LinearLayout and manages them together. The
 * constructor maps eight slots and links each MenuItemBinding back to this binding. invalidateAll,
 * hasPendingBindings and executeBindings then pass each call to itemMenu1 through itemMenu6 in
 * order. No variables are bound here, so the single dirty bit only records that an outer pass is
 * owed.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import net.obtefen.tv.R;


public final class MenuListBinding extends EmptyBindingBase {

    public static final IncludedLayouts sIncludes;

    public long mDirtyFlags;

    public final MenuItemBinding itemMenu1;

    public final MenuItemBinding itemMenu2;

    public final MenuItemBinding itemMenu3;

    public final MenuItemBinding itemMenu4;

    public final MenuItemBinding itemMenu5;

    public final MenuItemBinding itemMenu6;

    static {
        sIncludes = new IncludedLayouts(8);
        // The inner layout at slot 1 includes six item_menu layouts, filling slots 2 to 7 in
        // order; IncludedLayouts(8) covers these plus the root and the inner layout.
        sIncludes.setIncludes(1, new String[] {"item_menu", "item_menu", "item_menu", "item_menu", "item_menu", "item_menu"}, new int[] {2, 3, 4, 5, 6, 7}, new int[] {R.layout.item_menu, R.layout.item_menu, R.layout.item_menu, R.layout.item_menu, R.layout.item_menu, R.layout.item_menu});
    }

    public MenuListBinding(View root) {
        super(null, root, 0);
        // All bits are set until invalidateAll at the end of the constructor replaces them with
        // the outer bit.
        mDirtyFlags = -1;

        final Object[] bindings = mapBindings(root, 8, sIncludes, null);
        LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        // Slot 1 is the inner layout that holds the six rows.
        LinearLayout itemsLayout = (LinearLayout) bindings[1];
        itemsLayout.setTag(null);
        // Slots 2 to 7 become itemMenu1 to itemMenu6, each linked back to this binding as its
        // container.
        itemMenu1 = (MenuItemBinding) bindings[2];
        if (itemMenu1 != null) {
            itemMenu1.containingBinding = this;
        }
        itemMenu2 = (MenuItemBinding) bindings[3];
        if (itemMenu2 != null) {
            itemMenu2.containingBinding = this;
        }
        itemMenu3 = (MenuItemBinding) bindings[4];
        if (itemMenu3 != null) {
            itemMenu3.containingBinding = this;
        }
        itemMenu4 = (MenuItemBinding) bindings[5];
        if (itemMenu4 != null) {
            itemMenu4.containingBinding = this;
        }
        itemMenu5 = (MenuItemBinding) bindings[6];
        if (itemMenu5 != null) {
            itemMenu5.containingBinding = this;
        }
        itemMenu6 = (MenuItemBinding) bindings[7];
        if (itemMenu6 != null) {
            itemMenu6.containingBinding = this;
        }
        setRootTag(root);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The outer bit alone would not rebind the children, because each child keeps its own
            // flags.
            mDirtyFlags = 1;
        }
        // Each child's invalidateAll sets its label bit 0x4, so on the next pass every menu
        // button's text is set to null.
        itemMenu1.invalidateAll();
        itemMenu2.invalidateAll();
        itemMenu3.invalidateAll();
        itemMenu4.invalidateAll();
        itemMenu5.invalidateAll();
        itemMenu6.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true as soon as one child still has work; it returns false only when this level
        // and all six children are clean.
        if (itemMenu1.hasPendingBindings()) {
            return true;
        }
        if (itemMenu2.hasPendingBindings()) {
            return true;
        }
        if (itemMenu3.hasPendingBindings()) {
            return true;
        }
        if (itemMenu4.hasPendingBindings()) {
            return true;
        }
        if (itemMenu5.hasPendingBindings()) {
            return true;
        }
        if (itemMenu6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // The outer bit is cleared first, then each child runs its own pending bindings, from
            // itemMenu1 to itemMenu6.
            mDirtyFlags = 0;
        }
        itemMenu1.executePendingBindings();
        itemMenu2.executePendingBindings();
        itemMenu3.executePendingBindings();
        itemMenu4.executePendingBindings();
        itemMenu5.executePendingBindings();
        itemMenu6.executePendingBindings();
    }
}
