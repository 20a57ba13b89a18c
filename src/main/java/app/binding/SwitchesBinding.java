/*
 * Abstract holder for a layout of eight SwitchCompat toggles: the constructor forwards the
 * component and root view to ContentPanelBinding and stores each switch, in argument order, in a
 * public final field.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import base.ContentPanelBinding;

public abstract class SwitchesBinding extends ContentPanelBinding {

    public static final int noId;
    public final SwitchCompat switch1;
    public final SwitchCompat switch2;
    public final SwitchCompat switch3;
    public final SwitchCompat switch4;
    public final SwitchCompat switch5;
    public final SwitchCompat switch6;
    public final SwitchCompat switch7;
    public final SwitchCompat switch8;

    static {
        noId = 0;
    }

    /**
     * Each switchN argument goes to field switchN, so swapping arguments swaps which toggle
     * callers read under each name.
     */
    public SwitchesBinding(Object obj, View root, SwitchCompat switch1, SwitchCompat switch2, SwitchCompat switch3,
        SwitchCompat switch4, SwitchCompat switch5, SwitchCompat switch6, SwitchCompat switch7, SwitchCompat switch8) {
        super(obj, root, 0);
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.switch4 = switch4;
        this.switch5 = switch5;
        this.switch6 = switch6;
        this.switch7 = switch7;
        this.switch8 = switch8;
    }

}
