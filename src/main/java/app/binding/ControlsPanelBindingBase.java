/*
 * Holds direct references to the control panel's views: twelve image buttons, two side layouts,
 * the root ConstraintLayout, a divider, and a vertical volume seek bar with its wrapper. The
 * constructor stores each passed view once in a final field and gives the superclass a local field
 * count of 0. Dirty-flag handling and the binding pass live in ControlsPanelBindingImpl.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import base.ContentPanelBinding;

public abstract class ControlsPanelBindingBase extends ContentPanelBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final android.widget.ImageButton playButtonLeft;
    @NonNull
    public final android.widget.ImageButton playButtonRight;
    @NonNull
    public final android.widget.ImageButton rewindButton;
    @NonNull
    public final android.widget.ImageButton forwardButton;
    @NonNull
    public final android.widget.ImageButton buttonVolume;
    @NonNull
    public final android.widget.ImageButton muteButton;
    @NonNull
    public final android.widget.ImageButton fullscreenButton;
    @NonNull
    public final android.widget.ImageButton settingsButton;
    @NonNull
    public final android.widget.ImageButton lockButton;
    @NonNull
    public final android.widget.ImageButton captionButton;
    @NonNull
    public final android.widget.ImageButton closeButton;
    @NonNull
    public final android.widget.ImageButton backButton;
    @NonNull
    public final android.widget.LinearLayout sideLayout1;
    @NonNull
    public final android.widget.LinearLayout sideLayout2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar volumeSeekBar;
    @NonNull
    public final com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper volumeSeekWrapper;

    static {
        // Assigned in the static block rather than inline, which keeps it from being a
        // compile-time constant copied into callers.
        DEFAULT_VALUE = 0;
    }
    
    /**
     * Parameters do not follow the field order: rootLayout comes right after settingsButton, and
     * the seek bar wrapper comes before the seek bar. With twelve ImageButton parameters in a row,
     * a swapped pair still compiles and binds the wrong button.
     */
    public ControlsPanelBindingBase(Object _bindingComponent, View _root, android.widget.ImageButton playButtonLeft, android.widget.ImageButton playButtonRight,
        android.widget.ImageButton rewindButton, android.widget.ImageButton forwardButton,
        android.widget.ImageButton volumeButton, android.widget.ImageButton muteButton,
        android.widget.ImageButton fullscreenButton, android.widget.ImageButton settingsButton,
        androidx.constraintlayout.widget.ConstraintLayout rootLayout,
        android.widget.ImageButton lockButton, android.widget.ImageButton captionButton,
        android.widget.LinearLayout sideLayout1, android.widget.LinearLayout sideLayout2,
        android.widget.ImageButton closeButton, View divider, android.widget.ImageButton backButton,
        com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper volumeSeekWrapper, com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar volumeSeekBar
    ) {
        super(_bindingComponent, _root, 0);
        this.playButtonLeft = playButtonLeft;
        this.playButtonRight = playButtonRight;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        // The volumeButton parameter is stored in the field named buttonVolume.
        this.buttonVolume = volumeButton;
        this.muteButton = muteButton;
        this.fullscreenButton = fullscreenButton;
        this.settingsButton = settingsButton;
        this.rootLayout = rootLayout;
        this.lockButton = lockButton;
        this.captionButton = captionButton;
        this.sideLayout1 = sideLayout1;
        this.sideLayout2 = sideLayout2;
        this.closeButton = closeButton;
        this.divider = divider;
        this.backButton = backButton;
        this.volumeSeekWrapper = volumeSeekWrapper;
        this.volumeSeekBar = volumeSeekBar;
    }
}
