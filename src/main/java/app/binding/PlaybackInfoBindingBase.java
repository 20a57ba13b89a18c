/*
 * Holds references to the playback info views: a media3 PlayerView, a logo ImageView, three
 * scrolling text views, four plain text views, three info layouts and a horizontal scroll view.
 * The constructor stores each view once in a final field and gives the superclass a local field
 * count of 0. PlaybackInfoBindingImpl adds the dirty flag and the empty binding pass.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import base.ContentPanelBinding;

public abstract class PlaybackInfoBindingBase extends ContentPanelBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView;
    @NonNull
    public final android.widget.HorizontalScrollView tabScroll;
    @NonNull
    public final android.widget.ImageView logoImage;
    @NonNull
    public final android.widget.LinearLayout infoLayout1;
    @NonNull
    public final android.widget.LinearLayout infoLayout2;
    @NonNull
    public final android.widget.LinearLayout infoLayout3;
    @NonNull
    public final android.widget.TextView labelText;
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    @NonNull
    public final net.obtefen.tv.extra.ScrollTextView nameScroll;
    @NonNull
    public final net.obtefen.tv.extra.ScrollTextView subtitleScroll;
    @NonNull
    public final net.obtefen.tv.extra.ScrollTextView titleScroll;

    static {
        DEFAULT_VALUE = 0;
    }
    
    /**
     * Parameters follow a different order from the fields: titleScroll and subtitleScroll come
     * first, and playerView sits near the end. Because several parameters share a type, a
     * misordered call compiles and binds the wrong view.
     */
    public PlaybackInfoBindingBase(Object _bindingComponent, View _root, net.obtefen.tv.extra.ScrollTextView titleScroll,
        net.obtefen.tv.extra.ScrollTextView subtitleScroll, android.widget.LinearLayout infoLayout1,
        android.widget.LinearLayout infoLayout2, android.widget.LinearLayout infoLayout3,
        android.widget.HorizontalScrollView tabScroll, android.widget.TextView labelText,
        net.obtefen.tv.extra.ScrollTextView nameScroll, androidx.media3.ui.PlayerView playerView,
        android.widget.ImageView logoImage, android.widget.TextView textView1, android.widget.TextView textView2,
        android.widget.TextView textView3
    ) {
        super(_bindingComponent, _root, 0);
        this.titleScroll = titleScroll;
        this.subtitleScroll = subtitleScroll;
        this.infoLayout1 = infoLayout1;
        this.infoLayout2 = infoLayout2;
        this.infoLayout3 = infoLayout3;
        this.tabScroll = tabScroll;
        this.labelText = labelText;
        this.nameScroll = nameScroll;
        this.playerView = playerView;
        this.logoImage = logoImage;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
}
