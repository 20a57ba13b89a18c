/*
 * Abstract binding base that passes the component and parent view to ContentPanelBinding and keeps
 * a separate root ViewGroup.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

import base.ContentPanelBinding;

public abstract class RecyclerBinding extends ContentPanelBinding {
    public final ViewGroup root;

    public RecyclerBinding(Object bindingComponent, View parent, ViewGroup root) {
        super(bindingComponent, parent, 0);
        this.root = root;
    }
}
