/*
 * Binds a RelativeLayout row holding a check box and an image button. It attaches click,
 * long-click and checked-change listeners and resets the check box. All three callbacks do nothing
 * or return false, and executeBindings writes only fixed values, null text and an unchecked state.
 * So each full pass after invalidateAll leaves the row blank and unchecked, with its listeners
 * attached.
 */
package app.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.databinding.adapters.TextViewBindingAdapter;
import base.ContentPanelBinding;
import app.callbacks.CheckedChangeListener;
import app.callbacks.CheckableCallbacks;
import app.callbacks.ClickCallbacks;
import app.callbacks.LongClickCallbacks;
import app.callbacks.LongClickListener;
import app.callbacks.ClickListener;

public final class CheckableItemBinding extends ContentPanelBinding implements ClickCallbacks, CheckableCallbacks, LongClickCallbacks {

    public final ImageButton button;
    public final ClickListener clickListener;
    public final CheckedChangeListener checkedListener;
    public final AppCompatCheckBox checkBox;
    public final LongClickListener longClickListener;
    public long mDirtyFlags;

    public CheckableItemBinding(View root) {
        super(null, root, 0);

        // Three slots: the root RelativeLayout at 0, the check box at 1 and the image button at 2,
        // with no includes or views found by id.
        final Object[] bindings = mapBindings(root, 3, null, null);
        button = (ImageButton) bindings[2];
        checkBox = (AppCompatCheckBox) bindings[1];
        mDirtyFlags = -1;
        button.setTag(null);
        RelativeLayout view = (RelativeLayout) bindings[0];            view.setTag(null);
        checkBox.setTag(null);
        setRootTag(root);

        clickListener = new ClickListener(this, 3);
        checkedListener = new CheckedChangeListener(this);
        longClickListener = new LongClickListener(this);

        invalidateAll();

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 is the only bit this class ever sets, and it matches both masks in
            // executeBindings.
            mDirtyFlags = 0x8L;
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
    public final boolean onLongClick() {
        // Always reports the long click as unhandled.
        return false;
    }

    @Override public final void onClick() {
    }

    /** Like onClick, the layout binds no handler variable for the check box, so a change is not handed on. */
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
    }

    @Override
    public final void executeBindings() {
        final long _dirtyFlags;
        final String _cbText;

        synchronized (this) {
            _dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }

        // The text is null whichever way the test goes, so the label is cleared on every pass that
        // has bit 0x4 or 0x8 set.
        _cbText = ((_dirtyFlags & 0xcL) != 0) ? null : null;

        // The listeners never change, so they are attached only on a full invalidation.
        if ((_dirtyFlags & 0x8L) != 0) {
            button.setOnClickListener(clickListener);
            checkBox.setOnLongClickListener(longClickListener);
            checkBox.setOnCheckedChangeListener(checkedListener);
        }

        // Example: after invalidateAll the flags are 0x8, which is inside mask 0xc, so each full
        // pass also clears the label and unchecks the box.
        if ((_dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(checkBox, _cbText);
            // Clear the check state only when it is set.
            CompoundButton checkBox = this.checkBox;
            boolean checked = false;
            if (checkBox.isChecked() != checked) {
                checkBox.setChecked(checked);
            }
        }
    }
}
