/*
 * Player controls binding with no bound variables, whose only state is a dirty flag. invalidateAll
 * sets the flag and requests a rebind, executeBindings clears it without touching any view, and
 * hasPendingBindings reports whether it is still set. All twenty-one views come from the
 * constructor and are held by the base class.
 */
package app.binding;

import android.view.View;

public final class PlayerControlsBindingImpl extends PlayerControlsBindingBase {
    public static final android.util.SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;
    
    static {
        // Pairs twenty view resource ids with binding slots 1 through 20.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(2131362242, 1);
        VIEWS_WITH_IDS.put(2131362254, 2);
        VIEWS_WITH_IDS.put(2131362246, 3);
        VIEWS_WITH_IDS.put(2131362258, 4);
        VIEWS_WITH_IDS.put(2131362250, 5);
        VIEWS_WITH_IDS.put(2131362243, 6);
        VIEWS_WITH_IDS.put(2131362255, 7);
        VIEWS_WITH_IDS.put(2131362247, 8);
        VIEWS_WITH_IDS.put(2131362259, 9);
        VIEWS_WITH_IDS.put(2131362251, 10);
        VIEWS_WITH_IDS.put(2131362244, 11);
        VIEWS_WITH_IDS.put(2131362256, 12);
        VIEWS_WITH_IDS.put(2131362248, 13);
        VIEWS_WITH_IDS.put(2131362260, 14);
        VIEWS_WITH_IDS.put(2131362252, 15);
        VIEWS_WITH_IDS.put(2131362245, 16);
        VIEWS_WITH_IDS.put(2131362257, 17);
        VIEWS_WITH_IDS.put(2131362249, 18);
        VIEWS_WITH_IDS.put(2131362261, 19);
        VIEWS_WITH_IDS.put(2131362253, 20);
    }
    
    public PlayerControlsBindingImpl(Object bindingComponent, View root, android.widget.FrameLayout topLeftFrame, android.widget.FrameLayout topRightFrame,
        android.widget.FrameLayout bottomLeftFrame, android.widget.FrameLayout bottomRightFrame,
        android.widget.LinearLayout leftPanel, android.widget.LinearLayout rightPanel,
        android.widget.LinearLayout centerPanel, android.widget.LinearLayout bottomPanel,
        android.widget.TextView titleText, android.widget.TextView subtitleText,
        android.widget.TextView timeText, android.widget.TextView durationText,
        androidx.media3.ui.PlayerView playerView1, androidx.media3.ui.PlayerView playerView2, androidx.media3.ui.PlayerView playerView3, androidx.media3.ui.PlayerView playerView4,
        android.widget.ImageButton previousButton, android.widget.ImageButton playButton, android.widget.ImageButton nextButton,
        android.widget.ImageButton stopButton, android.widget.LinearLayout controlsLayout
    ) {
        // Only forwards to the base constructor. dirtyFlags keeps Java's default of 0, so
        // hasPendingBindings reports false until invalidateAll is called.
        super(bindingComponent, root, topLeftFrame, topRightFrame, bottomLeftFrame, bottomRightFrame, leftPanel, rightPanel, centerPanel, bottomPanel, titleText, subtitleText, timeText, durationText, playerView1, playerView2, playerView3, playerView4, previousButton, playButton, nextButton, stopButton, controlsLayout);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass. After invalidateAll it is 0x1 and pending;
            // after this it is 0 and not pending.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class sets, and repeated calls leave it unchanged.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public final boolean hasPendingBindings() {
        // The same lock guards every read and write of the flag, so this check sees either the
        // value before a change or the value after it.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
