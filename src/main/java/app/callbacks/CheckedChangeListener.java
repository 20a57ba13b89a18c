package app.callbacks;

import android.widget.CompoundButton;

/**
 * CompoundButton.OnCheckedChangeListener that a binding sets on a check box: forwards the change to the
 * binding's handler.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckableCallbacks target;

    public CheckedChangeListener(CheckableCallbacks target) {
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The target is not null-checked, so it must be set before the first change arrives.
        target.onCheckedChanged(button, checked);
    }
}
