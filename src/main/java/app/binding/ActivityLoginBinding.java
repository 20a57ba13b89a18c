/*
 * Holds direct references to the views of one login-style layout. The constructor passes the
 * binding component and root view up to ContentPanelBinding and stores ten views in public final
 * fields for callers to read. Nothing here updates the views, and the class is abstract, so a
 * concrete subclass supplies the binding behaviour.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import base.ContentPanelBinding;

public abstract class ActivityLoginBinding extends ContentPanelBinding {

    public static final int noId;
    public final Button button1;
    public final ImageView logo;
    public final ImageView imageQris;
    public final Spinner packageSpinner;
    public final EditText editText1;
    public final TextView textView1;
    public final TextView textView2;
    public final EditText editText2;
    public final TextView status;
    public final TextView message;

    static {
        noId = 0;
    }

    /**
     * Arguments map by position, so imageView1 becomes logo, imageView2 imageQris, textView3
     * status and textView4 message.
     */
    public ActivityLoginBinding(Object bindingComponent, View root, Button button1, ImageView imageView1, ImageView imageView2,
        Spinner spinner, EditText editText1, TextView textView1, TextView textView2,
        EditText editText2, TextView textView3, TextView textView4) {
        super(bindingComponent, root, 0);
        this.button1 = button1;
        this.logo = imageView1;
        this.imageQris = imageView2;
        this.packageSpinner = spinner;
        this.editText1 = editText1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.editText2 = editText2;
        this.status = textView3;
        this.message = textView4;
    }

}
