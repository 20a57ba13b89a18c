/*
 * Holds references to a player layout built from four media3 PlayerViews, four corner
 * FrameLayouts, five LinearLayouts, four text views and four playback buttons. Only the
 * constructor writes these final fields, taking each view once and giving the superclass a local
 * field count of 0. The binding pass is in PlayerControlsBindingImpl, which adds only a dirty
 * flag.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import base.ContentPanelBinding;

public abstract class PlayerControlsBindingBase extends ContentPanelBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView1;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView2;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView3;
    @NonNull
    public final androidx.media3.ui.PlayerView playerView4;
    @NonNull
    public final android.widget.ImageButton previousButton;
    @NonNull
    public final android.widget.ImageButton playButton;
    @NonNull
    public final android.widget.ImageButton nextButton;
    @NonNull
    public final android.widget.ImageButton stopButton;
    @NonNull
    public final android.widget.FrameLayout topLeftFrame;
    @NonNull
    public final android.widget.FrameLayout topRightFrame;
    @NonNull
    public final android.widget.FrameLayout bottomLeftFrame;
    @NonNull
    public final android.widget.FrameLayout bottomRightFrame;
    @NonNull
    public final android.widget.LinearLayout controlsLayout;
    @NonNull
    public final android.widget.LinearLayout leftPanel;
    @NonNull
    public final android.widget.LinearLayout rightPanel;
    @NonNull
    public final android.widget.LinearLayout centerPanel;
    @NonNull
    public final android.widget.LinearLayout bottomPanel;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.widget.TextView durationText;

    static {
        DEFAULT_VALUE = 0;
    }
    
    /**
     * The order differs from the fields: the frames come first, then the panels, texts, players
     * and buttons, with controlsLayout last. Swapping two same-typed views, such as two
     * FrameLayouts or two PlayerViews, compiles and binds the wrong view.
     */
    public PlayerControlsBindingBase(Object _bindingComponent, View _root, android.widget.FrameLayout topLeftFrame, android.widget.FrameLayout topRightFrame,
        android.widget.FrameLayout bottomLeftFrame, android.widget.FrameLayout bottomRightFrame,
        android.widget.LinearLayout leftPanel, android.widget.LinearLayout rightPanel,
        android.widget.LinearLayout centerPanel, android.widget.LinearLayout bottomPanel,
        android.widget.TextView titleText, android.widget.TextView subtitleText,
        android.widget.TextView timeText, android.widget.TextView durationText,
        androidx.media3.ui.PlayerView playerView1, androidx.media3.ui.PlayerView playerView2, androidx.media3.ui.PlayerView playerView3, androidx.media3.ui.PlayerView playerView4,
        android.widget.ImageButton previousButton, android.widget.ImageButton playButton, android.widget.ImageButton nextButton,
        android.widget.ImageButton stopButton, android.widget.LinearLayout controlsLayout
    ) {
        super(_bindingComponent, _root, 0);
        this.topLeftFrame = topLeftFrame;
        this.topRightFrame = topRightFrame;
        this.bottomLeftFrame = bottomLeftFrame;
        this.bottomRightFrame = bottomRightFrame;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.centerPanel = centerPanel;
        this.bottomPanel = bottomPanel;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.durationText = durationText;
        this.playerView1 = playerView1;
        this.playerView2 = playerView2;
        this.playerView3 = playerView3;
        this.playerView4 = playerView4;
        this.previousButton = previousButton;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.stopButton = stopButton;
        this.controlsLayout = controlsLayout;
    }
}
