/*
 * Concrete binding for the tabbed layout of TabsBinding, with a four-entry view id table and a
 * dirtyFlags value guarded by a lock on this binding. A call to invalidateAll sets it to 1 and
 * requests a rebind, and executeBindings clears it and updates no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabsPagerBinding extends TabsBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    /**
     * Zero means nothing is pending. invalidateAll sets this to 1 before requesting a rebind.
     */
    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        // Each put maps a view id to an index from 1 to 4, and inserting keys out of numeric order
        // is fine because SparseIntArray keeps them sorted.
        TabsPagerBinding.viewIdMap.put(2131362397, 1);
        TabsPagerBinding.viewIdMap.put(2131362396, 2);
        TabsPagerBinding.viewIdMap.put(2131362394, 3);
        TabsPagerBinding.viewIdMap.put(2131362395, 4);
    }

    public TabsPagerBinding(Object obj, View root, Button button1, Button button2, TabLayout tabLayout,
        ViewPager viewPager) {
        super(obj, root, button1, button2, tabLayout, viewPager);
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
        requestRebind();
    }

}
