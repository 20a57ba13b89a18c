/*
 * Passes the binding component, root view and local field count straight through to
 * ContentPanelBinding.
 */
package app.binding;

import android.view.View;

import base.ContentPanelBinding;

public abstract class BaseItemBinding extends ContentPanelBinding {

    public BaseItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
