/*
 * Binds a LinearLayout holding one Button and sets that button's text to null on each pass that
 * follows invalidateAll. It binds no variables, so invalidateAll's bit 0x4 is the only bit it
 * sets.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import base.ContentPanelBinding;

public final class MenuItemBinding extends ContentPanelBinding {

    public final Button menuButton;
    public long mDirtyFlags;

    public MenuItemBinding(View root) {
        super(null, root, 0);

        // Two slots: the root LinearLayout at 0 and the button at 1.
        final Object[] bindings = mapBindings(root, 2, null, null);
        menuButton = (Button) bindings[1];
        // All bits are set until invalidateAll at the end of the constructor replaces them with
        // 0x4.
        mDirtyFlags = -1;
        menuButton.setTag(null);
        LinearLayout view = (LinearLayout) bindings[0];
        view.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public final void executeBindings() {
        final long _dirtyFlags;
        synchronized (this) {
            _dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }
        // 0x4 falls inside mask 0x5, so every pass after invalidateAll clears the button label;
        // nothing here sets bit 0x1.
        if ((_dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(menuButton, null);
        }
    }
}
