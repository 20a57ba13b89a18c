/*
 * Passes the binding component, root view and local field count straight to ContentPanelBinding.
 */
package app.binding;

import android.view.View;

import base.ContentPanelBinding;

public abstract class EmptyBindingBase extends ContentPanelBinding {
    public EmptyBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
