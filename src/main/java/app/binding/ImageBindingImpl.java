/*
 * Image binding whose only state is a dirty flag. invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without touching the image view.
 */
package app.binding;

import android.view.View;

public final class ImageBindingImpl extends ImageBindingBase {
    public static final android.util.SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;
    
    static {
        // Pairs three view resource ids with binding slots 1 through 3.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(2131362117, 1);
        VIEWS_WITH_IDS.put(2131362550, 2);
        VIEWS_WITH_IDS.put(2131362545, 3);
    }
    
    public ImageBindingImpl(Object bindingComponent, View root, android.widget.ImageView imageView
    ) {
        super(bindingComponent, root, imageView);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; clearing it in executeBindings ends the pending state.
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
