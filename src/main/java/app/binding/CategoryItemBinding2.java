/*
 * Binds a LinearLayout root that includes one item_category layout, and hands invalidation,
 * pending-state checks and binding passes on to that included CategoryItemBinding. It binds no
 * variables of its own, so its single dirty bit only records that the outer level owes a pass.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import net.obtefen.tv.R;


public final class CategoryItemBinding2 extends ItemHolderBindingBase {

    public static final IncludedLayouts sIncludes;

    public long mDirtyFlags;

    public final CategoryItemBinding mboundView1;

    static {
        sIncludes = new IncludedLayouts(2);
        // Registers the item_category include under the root at slot 0 as binding index 1, so
        // mapBindings returns the child binding in slot 1.
        sIncludes.setIncludes(0, new String[] {"item_category"}, new int[] {1}, new int[] {R.layout.item_category});
    }

    public CategoryItemBinding2(View root) {
        super(null, root, 0);
        mDirtyFlags = -1;

        final Object[] bindings = mapBindings(root, 2, sIncludes, null);
        mboundView1 = (CategoryItemBinding) bindings[1];
        if (mboundView1 != null) {
            // Links the child back to this binding as its container.
            mboundView1.containingBinding = this;
        }
        LinearLayout view = (LinearLayout) bindings[0];
        view.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // The child keeps its own dirty flags, so it must be invalidated as well, or its views
        // would not be rebound.
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included item also counts, so this returns true until both levels
        // have run.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The outer bit is cleared first, then the child's own pending bindings run.
        mboundView1.executePendingBindings();
    }
}
