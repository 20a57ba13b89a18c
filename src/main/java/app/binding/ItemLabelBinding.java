/*
 * Concrete binding for a single-view item layout whose pending state is one long in dirtyFlags,
 * which every method here reads and writes under a lock on this binding. invalidateAll marks it
 * pending and asks for a rebind, and executeBindings only clears the mark and sets no view values.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public final class ItemLabelBinding extends RecyclerBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    /**
     * Zero means nothing is pending. invalidateAll sets this to 1 before requesting a rebind.
     */
    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        ItemLabelBinding.viewIdMap.put(2131362511, 1);
    }

    public ItemLabelBinding(Object obj, View parent, ViewGroup root) {
        super(obj, parent, root);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {

            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Called after the lock is released, so the rebind request does not run while holding it.
        requestRebind();
    }

}
