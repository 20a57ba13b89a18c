/*
 * Concrete control panel binding with no bound variables. It keeps only a dirty flag, so the
 * binding cycle can tell whether a rebind is pending. The views arrive through the constructor,
 * and executeBindings has nothing to apply beyond clearing the flag.
 */
package app.binding;

import android.view.View;

public final class ControlsPanelBindingImpl extends ControlsPanelBindingBase {
    public static final android.util.SparseIntArray VIEWS_WITH_IDS;
    public long dirtyFlags;
    
    static {
        // Pairs twenty view resource ids with binding slots 1 through 20.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(2131361907, 1);
        VIEWS_WITH_IDS.put(2131362144, 2);
        VIEWS_WITH_IDS.put(2131361919, 3);
        VIEWS_WITH_IDS.put(2131361912, 4);
        VIEWS_WITH_IDS.put(2131361915, 5);
        VIEWS_WITH_IDS.put(2131362040, 6);
        VIEWS_WITH_IDS.put(2131362039, 7);
        VIEWS_WITH_IDS.put(2131361908, 8);
        VIEWS_WITH_IDS.put(2131361911, 9);
        VIEWS_WITH_IDS.put(2131362425, 10);
        VIEWS_WITH_IDS.put(2131362530, 11);
        VIEWS_WITH_IDS.put(2131361910, 12);
        VIEWS_WITH_IDS.put(2131362365, 13);
        VIEWS_WITH_IDS.put(2131361909, 14);
        VIEWS_WITH_IDS.put(2131362155, 15);
        VIEWS_WITH_IDS.put(2131362043, 16);
        VIEWS_WITH_IDS.put(2131362046, 17);
        VIEWS_WITH_IDS.put(2131362024, 18);
        VIEWS_WITH_IDS.put(2131362566, 19);
        VIEWS_WITH_IDS.put(2131362567, 20);
    }
    
    public ControlsPanelBindingImpl(Object bindingComponent, View root, android.widget.ImageButton playButtonLeft, android.widget.ImageButton playButtonRight,
        android.widget.ImageButton rewindButton, android.widget.ImageButton forwardButton,
        android.widget.ImageButton volumeButton, android.widget.ImageButton muteButton,
        android.widget.ImageButton fullscreenButton, android.widget.ImageButton settingsButton,
        androidx.constraintlayout.widget.ConstraintLayout rootLayout,
        android.widget.ImageButton lockButton, android.widget.ImageButton captionButton,
        android.widget.LinearLayout sideLayout1, android.widget.LinearLayout sideLayout2,
        android.widget.ImageButton closeButton, android.view.View divider, android.widget.ImageButton backButton,
        com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper volumeSeekWrapper, com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar volumeSeekBar
    ) {
        // Only forwards to the base constructor. dirtyFlags keeps Java's default of 0, so
        // hasPendingBindings reports false until invalidateAll is called.
        super(bindingComponent, root, playButtonLeft, playButtonRight, rewindButton, forwardButton, volumeButton, muteButton, fullscreenButton, settingsButton, rootLayout, lockButton, captionButton, sideLayout1, sideLayout2, closeButton, divider, backButton, volumeSeekWrapper, volumeSeekBar);
    }
    
    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass. After invalidateAll the flag is 0x1 and
            // hasPendingBindings is true; once this runs it is 0 and false.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class sets, and any nonzero value counts as pending.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // The read is inside the same lock that executeBindings and invalidateAll use, so it
            // never sees a half-done update.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
