/*
 * Concrete binding over the three-button, two-label layout of ButtonsTextBinding that adds a table
 * of seven view ids and a dirtyFlags value guarded by a lock. invalidateAll sets the flag to 1 and
 * requests a rebind, hasPendingBindings reports any nonzero value, and executeBindings resets it
 * to 0 without touching the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class ScrollContentBinding extends ButtonsTextBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    /**
     * Zero means nothing is pending. invalidateAll sets this to 1 before requesting a rebind.
     */
    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        // Indexes run from 1 to 7 in insertion order, and SparseIntArray returns 0 for an id that
        // is not in the table.
        ScrollContentBinding.viewIdMap.put(2131362143, 1);
        ScrollContentBinding.viewIdMap.put(2131362498, 2);
        ScrollContentBinding.viewIdMap.put(2131362495, 3);
        ScrollContentBinding.viewIdMap.put(2131362140, 4);
        ScrollContentBinding.viewIdMap.put(2131361920, 5);
        ScrollContentBinding.viewIdMap.put(2131361918, 6);
        ScrollContentBinding.viewIdMap.put(2131361906, 7);
    }

    public ScrollContentBinding(Object obj, View root, Button button1, Button button2, Button button3,
        TextView label1, TextView label2) {
        super(obj, root, button1, button2, button3, label1, label2);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {

            // Only the flag is reset, so a rebind changes no view, and afterwards
            // hasPendingBindings returns false.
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
        requestRebind();
    }

}
