package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchBinding extends RecyclerBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        SearchBinding.viewIdMap.put(2131362151, 2);
        SearchBinding.viewIdMap.put(2131361902, 3);
        SearchBinding.viewIdMap.put(2131361896, 4);
        SearchBinding.viewIdMap.put(2131362503, 5);
        SearchBinding.viewIdMap.put(2131362127, 6);
    }

    public SearchBinding(Object obj, View parent, ViewGroup root) {
        super(obj, parent, root);
    }

    @Override
    public final void executeBindings() {
        long _dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, then acted on outside it, so the view
            // call does not hold the lock.
            _dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Mask 3 tests bits 1 and 2. invalidateAll stores 2, and 2 & 3 = 2, so every full rebind
        // detaches the adapter.
        if ((_dirtyFlags & 3L) != 0) {
            ((RecyclerView) this.root).setAdapter(null);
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
            // Unlike sibling bindings, this stores 2, which the adapter check in executeBindings
            // depends on.
            dirtyFlags = 2;
        }
        requestRebind();
    }


}
