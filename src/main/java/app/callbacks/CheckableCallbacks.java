package app.callbacks;

import android.widget.CompoundButton;

/**
 * Checked-change handler of a binding whose layout binds android:onCheckedChanged; CheckedChangeListener
 * calls it.
 */
public interface CheckableCallbacks {
    /**
     * Receives the button and its new checked state exactly as the listener got them.
     */
    void onCheckedChanged(CompoundButton button, boolean checked);
}
