package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class SwitchSettingsBinding extends SwitchesBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    /**
     * Zero means nothing is pending. invalidateAll sets this to 1 before requesting a rebind.
     */
    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        SwitchSettingsBinding.viewIdMap.put(2131362137, 1);
        SwitchSettingsBinding.viewIdMap.put(2131362288, 2);
        SwitchSettingsBinding.viewIdMap.put(2131362418, 3);
        SwitchSettingsBinding.viewIdMap.put(2131362416, 4);
        SwitchSettingsBinding.viewIdMap.put(2131362417, 5);
        SwitchSettingsBinding.viewIdMap.put(2131362303, 6);
        SwitchSettingsBinding.viewIdMap.put(2131362346, 7);
        SwitchSettingsBinding.viewIdMap.put(2131362405, 8);
    }

    public SwitchSettingsBinding(Object obj, View root, SwitchCompat switch1, SwitchCompat switch2, SwitchCompat switch3,
        SwitchCompat switch4, SwitchCompat switch5, SwitchCompat switch6, SwitchCompat switch7, SwitchCompat switch8) {
        super(obj, root, switch1, switch2, switch3, switch4, switch5, switch6, switch7, switch8);
    }

    @Override
    public final void executeBindings() {
        // Every read and write of the flags locks this binding, so concurrent invalidateAll and clear
        // calls do not interleave.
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
            // The flag is set before requestRebind, so the rebind sees pending work.
            dirtyFlags = 1;
        }
        requestRebind();
    }

}
