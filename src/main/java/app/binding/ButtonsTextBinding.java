/*
 * Abstract holder for a layout with three buttons and two labels: the constructor forwards the
 * component and root view to ContentPanelBinding and keeps each view in a public final field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.ContentPanelBinding;

public abstract class ButtonsTextBinding extends ContentPanelBinding {
    /**
     * Set to 0 in the static block, and nothing in this class reads it.
     */
    public static final int noId;
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final TextView label1;
    public final TextView label2;

    static {
        noId = 0;
    }

    public ButtonsTextBinding(Object bindingComponent, View root, Button button1, Button button2,
                              Button button3, TextView label1, TextView label2) {
        super(bindingComponent, root, 0);
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.label1 = label1;
        this.label2 = label2;
    }
}
