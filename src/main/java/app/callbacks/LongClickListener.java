package app.callbacks;

import android.view.View;

/**
 * View.OnLongClickListener that a binding sets on a view: forwards the long click to the binding's handler.
 */
public final class LongClickListener implements View.OnLongClickListener {

    public final LongClickCallbacks target;

    public LongClickListener(LongClickCallbacks target) {
        this.target = target;
    }

    @Override
    public boolean onLongClick(View view) {
        // The handler's result is returned unchanged, so false leaves the long click unconsumed.
        return target.onLongClick();
    }
}
