/*
 * Holds a single ImageView and passes a local field count of 0 to ContentPanelBinding;
 * ImageBindingImpl adds the flag handling.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import base.ContentPanelBinding;

public abstract class ImageBindingBase extends ContentPanelBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final android.widget.ImageView imageView;

    static {
        DEFAULT_VALUE = 0;
    }
    
    public ImageBindingBase(Object _bindingComponent, View _root, android.widget.ImageView imageView
    ) {
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
    }
}
