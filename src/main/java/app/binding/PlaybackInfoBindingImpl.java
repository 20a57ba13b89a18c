/*
 * Playback info binding with no bound variables. Its only state is a dirty flag that invalidateAll
 * sets and executeBindings clears, which is enough for hasPendingBindings to report a pending
 * rebind. The views arrive through the constructor and are not changed by any method here.
 */
package app.binding;

import android.view.View;

public final class PlaybackInfoBindingImpl extends PlaybackInfoBindingBase {
    public static final android.util.SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;
    
    static {
        // Pairs fifteen view resource ids with binding slots 1 through 15.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(2131362168, 1);
        VIEWS_WITH_IDS.put(2131362324, 2);
        VIEWS_WITH_IDS.put(2131362148, 3);
        VIEWS_WITH_IDS.put(2131361927, 4);
        VIEWS_WITH_IDS.put(2131361936, 5);
        VIEWS_WITH_IDS.put(2131362100, 6);
        VIEWS_WITH_IDS.put(2131362386, 7);
        VIEWS_WITH_IDS.put(2131362387, 8);
        VIEWS_WITH_IDS.put(2131362319, 9);
        VIEWS_WITH_IDS.put(2131362322, 10);
        VIEWS_WITH_IDS.put(2131362321, 11);
        VIEWS_WITH_IDS.put(2131362320, 12);
        VIEWS_WITH_IDS.put(2131362325, 13);
        VIEWS_WITH_IDS.put(2131362326, 14);
        VIEWS_WITH_IDS.put(2131362323, 15);
    }
    
    public PlaybackInfoBindingImpl(Object bindingComponent, View root, net.obtefen.tv.extra.ScrollTextView titleScroll,
        net.obtefen.tv.extra.ScrollTextView subtitleScroll, android.widget.LinearLayout infoLayout1,
        android.widget.LinearLayout infoLayout2, android.widget.LinearLayout infoLayout3,
        android.widget.HorizontalScrollView tabScroll, android.widget.TextView labelText,
        net.obtefen.tv.extra.ScrollTextView nameScroll, androidx.media3.ui.PlayerView playerView,
        android.widget.ImageView logoImage, android.widget.TextView textView1, android.widget.TextView textView2,
        android.widget.TextView textView3
    ) {
        // Only forwards to the base constructor. dirtyFlags keeps Java's default of 0, so nothing
        // is pending until invalidateAll runs.
        super(bindingComponent, root, titleScroll, subtitleScroll, infoLayout1, infoLayout2, infoLayout3, tabScroll, labelText, nameScroll, playerView, logoImage, textView1, textView2, textView3);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // For example, after invalidateAll the flag is 0x1 and hasPendingBindings is true;
            // after this line it is 0 and false.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and setting it again while it is already set changes
                // nothing.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
