package app.callbacks;

import android.view.View;

/**
 * View.OnClickListener that a binding sets on a view: forwards the click to the binding's handler.
 */
public final class ClickListener implements View.OnClickListener {

    public final ClickCallbacks target;

    /** Which bound view of the layout this listener serves (1 = channel tile, 3 = checkable row button). */
    public final int sourceId;

    public ClickListener(ClickCallbacks target, int sourceId) {
        this.target = target;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // Neither the clicked view nor sourceId is passed on; the handler only gets the call.
        target.onClick();
    }
}
