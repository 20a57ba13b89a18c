/*
 * Binding with no variables and no stored views, whose only state is a dirty flag. invalidateAll
 * sets the flag and requests a rebind, executeBindings clears it, and hasPendingBindings reports
 * whether it is set.
 */
package app.binding;

import android.view.View;

public final class EmptyBindingImpl extends EmptyBindingBase {
    public static final android.util.SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;
    
    static {
        // Pairs seventeen view resource ids with binding slots 1 through 17.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(2131362149, 1);
        VIEWS_WITH_IDS.put(2131361808, 2);
        VIEWS_WITH_IDS.put(2131362505, 3);
        VIEWS_WITH_IDS.put(2131362482, 4);
        VIEWS_WITH_IDS.put(2131362484, 5);
        VIEWS_WITH_IDS.put(2131362496, 6);
        VIEWS_WITH_IDS.put(2131362497, 7);
        VIEWS_WITH_IDS.put(2131362504, 8);
        VIEWS_WITH_IDS.put(2131362489, 9);
        VIEWS_WITH_IDS.put(2131362490, 10);
        VIEWS_WITH_IDS.put(2131362491, 11);
        VIEWS_WITH_IDS.put(2131362492, 12);
        VIEWS_WITH_IDS.put(2131362493, 13);
        VIEWS_WITH_IDS.put(2131362494, 14);
        VIEWS_WITH_IDS.put(2131362139, 15);
        VIEWS_WITH_IDS.put(2131362125, 16);
        VIEWS_WITH_IDS.put(2131362126, 17);
    }
    
    public EmptyBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        // The local field count comes from the caller rather than being fixed at 0 as in the other
        // bases.
        super(bindingComponent, root, localFieldCount);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing is applied; clearing the flag is what makes hasPendingBindings return false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // For example, a fresh instance has 0 here until this runs and sets 0x1.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
