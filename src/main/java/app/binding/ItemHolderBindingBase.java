/*
 * Base type of the eight category child bindings in ChannelPanelBinding; it only forwards its
 * constructor arguments.
 */
package app.binding;

import android.view.View;

import base.ContentPanelBinding;

public abstract class ItemHolderBindingBase extends ContentPanelBinding {
    public ItemHolderBindingBase(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
