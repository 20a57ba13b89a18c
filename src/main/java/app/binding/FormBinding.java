package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public final class FormBinding extends ActivityLoginBinding {

    // view id to binding index
    public static final SparseIntArray viewIdMap;

    /**
     * Zero means nothing is pending. invalidateAll sets this to 1 before requesting a rebind.
     */
    public long dirtyFlags;

    static {
        viewIdMap = new SparseIntArray();
        FormBinding.viewIdMap.put(2131362116, 1);
        FormBinding.viewIdMap.put(2131362513, 2);
        FormBinding.viewIdMap.put(2131362502, 3);
        FormBinding.viewIdMap.put(2131362440, 4);
        FormBinding.viewIdMap.put(2131362509, 5);
        FormBinding.viewIdMap.put(2131362500, 6);
        FormBinding.viewIdMap.put(2131361900, 7);
        FormBinding.viewIdMap.put(2131362118, 8);
        FormBinding.viewIdMap.put(2131362512, 9);
        FormBinding.viewIdMap.put(2131362510, 10);
        FormBinding.viewIdMap.put(2131362501, 11);
    }

    public FormBinding(Object obj, View root, Button button1, ImageView imageView1, ImageView imageView2,
        Spinner spinner, EditText editText1, TextView textView1, TextView textView2,
        EditText editText2, TextView textView3, TextView textView4) {
        super(obj, root, button1, imageView1, imageView2, spinner, editText1, textView1, textView2, editText2, textView3, textView4);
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
            // The flag is set before requestRebind, so the rebind sees pending work, and
            // executeBindings resets it to zero.
            dirtyFlags = 1;
        }
        requestRebind();
    }

}
