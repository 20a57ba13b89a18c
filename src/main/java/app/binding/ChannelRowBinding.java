/*
 * Abstract holder for the channel screen layout that keeps the twenty views handed to the
 * constructor in public final fields, plus two adapter slots. The constructor does not set the
 * adapters, so they stay null until a subclass or caller assigns them, and setEpgAdapter is the
 * abstract hook for that. The getters expose the same views under screen-level names, so code that
 * reads them does not depend on the numbered field names.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import net.obtefen.tv.extra.ScrollTextView;

import base.ContentPanelBinding;

import app.tv.CategoryAdapter;
import app.tv.ChannelAdapter;

public abstract class ChannelRowBinding extends ContentPanelBinding {
    public static final int noId;
    public final Button button1;
    public final Button button2;
    public final Button button3;
    public final ImageButton imageButton1;
    public final ImageButton imageButton2;
    public final ImageButton imageButton3;
    public final ImageButton imageButton4;
    public final ImageButton imageButton5;
    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout2;
    public final ShimmerFrameLayout shimmerLayout1;
    public final ShimmerFrameLayout shimmerLayout2;
    public final RecyclerView recyclerView1;
    public final RecyclerView recyclerView2;
    public final Spinner spinner;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final ScrollTextView scrollTextView;
    /**
     * Mutable and not set by the constructor, so it is null until assigned, and code that reads it
     * before then gets null.
     */
    public CategoryAdapter categoryAdapter;
    public ChannelAdapter channelAdapter;
    public final LinearLayout linearLayout3;

    static {
        noId = 0;
    }

    /**
     * Parameter order differs from field order: linearLayout3 comes right after linearLayout2 here
     * but is declared last, so callers must pass arguments in this signature's order.
     */
    public ChannelRowBinding(Object bindingComponent, View root, Button button1, Button button2,
                             Button button3, ImageButton imageButton1, ImageButton imageButton2,
                             ImageButton imageButton3, ImageButton imageButton4, ImageButton imageButton5,
                             LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3,
                             ShimmerFrameLayout shimmerLayout1, ShimmerFrameLayout shimmerLayout2,
                             RecyclerView recyclerView1, RecyclerView recyclerView2, Spinner spinner,
                             TextView textView1, TextView textView2, TextView textView3, ScrollTextView scrollTextView) {
        super(bindingComponent, root, 0);
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.imageButton1 = imageButton1;
        this.imageButton2 = imageButton2;
        this.imageButton3 = imageButton3;
        this.imageButton4 = imageButton4;
        this.imageButton5 = imageButton5;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.shimmerLayout1 = shimmerLayout1;
        this.shimmerLayout2 = shimmerLayout2;
        this.recyclerView1 = recyclerView1;
        this.recyclerView2 = recyclerView2;
        this.spinner = spinner;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.scrollTextView = scrollTextView;
    }

    /**
     * Subclasses store the adapter and update bound views. Its type matches the channelAdapter field.
     */
    public abstract void setEpgAdapter(ChannelAdapter channelAdapter);

    // The views under the names the main screen code reads (MainActivity, app.tv adapters, listeners).
    public RecyclerView getCategoryList() { return recyclerView1; }
    public RecyclerView getEpgList() { return recyclerView2; }
    public Spinner getCategorySpinner() { return spinner; }
    /**
     * The numbering is crossed here: getShimmerLayout returns the second shimmer view and
     * getShimmer returns the first.
     */
    public ShimmerFrameLayout getShimmerLayout() { return shimmerLayout2; }
    public ShimmerFrameLayout getShimmer() { return shimmerLayout1; }
    public ScrollTextView getNowTitle() { return scrollTextView; }
    /**
     * This is also crossed: the on-air text is textView1, the next text is textView3 and the error
     * label is textView2.
     */
    public TextView getOnAirText() { return textView1; }
    public TextView getNextText() { return textView3; }
    public TextView getErrorLabel() { return textView2; }
    /**
     * These three return Buttons, not TextViews, taken in field order from button1 to button3.
     */
    public Button getStatusLabel() { return button1; }
    public Button getCodeUrl() { return button2; }
    public Button getCodeText() { return button3; }

}
