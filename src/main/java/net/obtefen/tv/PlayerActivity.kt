/*
 * Plays one channel of Playlist.cached full screen and lets the user zap channels, browse a
 * category overlay and manage the multi-screen list. onCreate binds the controller views,
 * registers the PLAYER_CALLBACK receiver and resolves the PlayData extra into currentCategory and
 * currentChannel. onStart builds the ExoPlayer and starts that channel, and onStop releases it, so
 * every method that needs the player returns early while it is null. Channel changes go through
 * playChannel, which builds a media source with buildMediaSource (HTTP headers plus an optional
 * DRM callback from the channel's licence). Multi-screen changes are saved through
 * MultiScreenHelper and announced to the main screen with a MAIN_CALLBACK broadcast.
 */
package net.obtefen.tv

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Tracks
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import app.binding.ControlsPanelBindingBase
import app.binding.PlaybackInfoBindingBase
import app.player.listeners.CategoryChannelClickListener
import app.player.listeners.ChannelFocusListener
import app.player.listeners.ControllerTimeoutTask
import app.player.listeners.ControllerVisibilityListener
import app.player.listeners.DrmSessionProvider
import app.player.listeners.GestureTouchListener
import app.player.listeners.PlayerClickListener
import app.player.listeners.PlayerDialogClickListener
import app.player.listeners.PlayerEventListener
import app.player.listeners.PlayerLongClickListener
import app.player.listeners.PlayerMenuItemClickListener
import app.player.listeners.PlayerTask
import app.settings.TrackSelectionDialog
import app.startup.CallbackReceiver
import app.ui3.PopupMenuBuilder
import app.util.playlist.DrmUtils
import app.util.playlist.MultiScreenHelper
import com.google.gson.Gson
import net.obtefen.tv.extra.ImageLoader
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.DetailClearKey
import net.obtefen.tv.model.DrmClearKey
import net.obtefen.tv.model.MultiScreen
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist
import settings.AppSettings
import utils.TrackUtils
import java.util.Locale
import java.util.UUID

/**
 * Full-screen player: plays the channel named by the "PLAYER_PARCELABLE" extra (a [PlayData] into
 * Playlist.cached) with an ExoPlayer in the PlayerView of activity_player, whose controller layout is
 * player_controls. Besides the controller it has the channel info panel (infoLayout1), the channel
 * overlay (infoLayout2: a category's channels in infoLayout3), double-tap seek labels, the lock, the
 * more/speed/resize menus and the multi-screen popup.
 */
class PlayerActivity : AppCompatActivity() {

    lateinit var bindingRoot: PlaybackInfoBindingBase
    lateinit var bindingControl: ControlsPanelBindingBase

    /**
     * Constructed with the fixed argument 17; its shared preferences hold RESIZE_MODE and
     * SPEED_MODE, and its volume() supplies the player volume.
     */
    val prefs = AppSettings(17)
    var player: ExoPlayer? = null

    var currentCategory: Category? = null
    var currentChannel: Channel? = null
    /**
     * Tracks last seen for the current channel; playChannel resets this to null, and
     * setOverlayHidden then falls back to the player's currentTracks.
     */
    var currentTracks: Tracks? = null
    /**
     * Reset to 0 by playChannel and by a reloading restartPlayback, so each new source starts with
     * a fresh retry count.
     */
    var retryCount = 0

    /** Overlay position: the category shown and the focused channel row; -1 while the overlay is closed. */
    var categoryIndex = -1
    var channelIndex = -1

    var isLocked = false
    /**
     * Set by the first back press on the bare video; while it is true, the next back press
     * finishes the activity.
     */
    var backPressedOnce = false

    /** The view whose context the connectivity check of PlayerEventListener uses. */
    val tracker: View
        get() = bindingRoot.playerView

    private val handler = Handler(Looper.getMainLooper())
    /**
     * All the delayed tasks below are posted on this main-looper handler. Each is a single
     * instance, so removeCallbacks on it cancels its pending run before it is posted again.
     */
    private val hideInfoTask = PlayerTask(this, 0)
    private val marqueeTask = PlayerTask(this, 2)
    private val overlayHideTask = PlayerTask(this, 5)
    private var callbackReceiver: CallbackReceiver? = null
    private var errorDialog: AlertDialog? = null
    /**
     * Overwritten in onCreate with the PlayerView's own timeout, so the value can be restored
     * after menus and the track dialog set the timeout to 0.
     */
    private var controllerTimeoutMs = 5000

    /** Category index whose channels infoLayout3 currently holds. */
    private var overlayCategory = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingRoot = DataBindingUtil.setContentView(this, R.layout.activity_player)
        val playerView = bindingRoot.playerView
        // The controller layout is inflated inside exo_controller; its first child is bound as
        // ControlsPanelBindingBase. The !! makes onCreate throw if the layout lacks either view.
        val controllerRoot = playerView.findViewById<ViewGroup>(R.id.exo_controller)!!.getChildAt(0)
        bindingControl = DataBindingUtil.bind<ControlsPanelBindingBase>(controllerRoot)!!
        controllerTimeoutMs = playerView.controllerShowTimeoutMs

        playerView.setControllerVisibilityListener(ControllerVisibilityListener(this))
        playerView.setOnTouchListener(GestureTouchListener(playerView, this))

        val controls = bindingControl
        controls.fullscreenButton.setOnClickListener(PlayerClickListener(this, 0))
        controls.fullscreenButton.setOnLongClickListener(PlayerLongClickListener(this, 0))
        controls.muteButton.setOnClickListener(PlayerClickListener(this, 1))
        controls.muteButton.setOnLongClickListener(PlayerLongClickListener(this, 1))
        controls.buttonVolume.setOnClickListener(PlayerClickListener(this, 2))
        controls.backButton.setOnClickListener(PlayerClickListener(this, 3))
        controls.closeButton.setOnClickListener(PlayerClickListener(this, 4))
        controls.captionButton.setOnClickListener(PlayerClickListener(this, 5))
        controls.lockButton.setOnClickListener(PlayerClickListener(this, 6))
        controls.playButtonLeft.setOnClickListener(PlayerClickListener(this, 7))
        controls.rewindButton.setOnClickListener(PlayerClickListener(this, 8))
        controls.forwardButton.setOnClickListener(PlayerClickListener(this, 9))
        controls.playButtonRight.setOnClickListener(PlayerClickListener(this, 10))
        controls.settingsButton.setOnClickListener(PlayerClickListener(this, 11))

        // Back presses go to onBackKey for the life of this activity, so the overlay and
        // controller close before the activity can finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackKey()
        })

        // The receiver is registered before the PlayData check, so onDestroy unregisters it even
        // when onCreate finishes early.
        val receiver = CallbackReceiver(2, this)
        callbackReceiver = receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(PLAYER_CALLBACK))

        @Suppress("DEPRECATION")
        val playData = intent.getParcelableExtra<PlayData>(PLAYER_PARCELABLE)
        // getOrNull keeps an out-of-range category or channel index from throwing. A missing
        // extra, a missing category or an index past the end ends in the toast and finish below.
        val category = playData?.let { Playlist.cached.categories.getOrNull(it.categoryIndex) }
        val channel = playData?.let { category?.channels?.getOrNull(it.channelIndex) }
        if (category == null || channel == null) {
            Toast.makeText(applicationContext, R.string.player_no_channel, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        currentCategory = category
        currentChannel = channel
        showChannelInfo()
        // The display config is refreshed in the background; PlayerTask 4 applies it afterwards.
        Thread(PlayerTask(this, 3)).start()
    }

    override fun onStart() {
        super.onStart()
        // A finishing activity (for example one that rejected its PlayData) never builds a player.
        if (isFinishing) return
        initializePlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        errorDialog?.dismiss()
        callbackReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
    }

    private fun initializePlayer() {
        // Guards against a second player if onStart runs while one still exists. Only
        // releasePlayer clears the field.
        if (player != null) return
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(PlayerEventListener(this))
        player = exoPlayer
        bindingRoot.playerView.player = exoPlayer
        // Applied after player is set, so the stored speed and volume reach the new player and not
        // only the view.
        applyDisplaySettings()
        val category = currentCategory
        val channel = currentChannel
        if (category != null && channel != null) playChannel(category, channel)
    }

    private fun releasePlayer() {
        val exoPlayer = player ?: return
        // The field is cleared before release, so any callback that runs during release already
        // sees no player.
        player = null
        bindingRoot.playerView.player = null
        exoPlayer.release()
    }

    /** Starts [channel] of [category] from the beginning (a new media source) and shows its info. */
    fun playChannel(category: Category, channel: Channel) {
        currentCategory = category
        currentChannel = channel
        currentTracks = null
        retryCount = 0
        errorDialog?.dismiss()
        // An open overlay is closed through the same PlayerTask 5 its auto-close timer uses.
        if (bindingRoot.infoLayout2.visibility == View.VISIBLE) PlayerTask(this, 5).run()
        showChannelInfo()
        // Without a player (between onStop and onStart) only the current fields and the info panel
        // change. initializePlayer plays the stored channel later.
        val exoPlayer = player ?: return
        // Callers here always pass drmMode 0; the multi view passes 1 for its tiles.
        exoPlayer.setMediaSource(buildMediaSource(this, channel, 0))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    /**
     * Restarts playback of the current channel: true reloads it from a new media source with a fresh
     * retry count (ended stream, dialog retry, RETRY_PLAYBACK), false prepares the failed source
     * again (a quiet retry after an error).
     */
    fun restartPlayback(reload: Boolean) {
        val exoPlayer = player ?: return
        val channel = currentChannel ?: return
        if (reload) {
            retryCount = 0
            exoPlayer.setMediaSource(buildMediaSource(this, channel, 0))
        }
        // With reload false the existing source is prepared again, which is how ExoPlayer retries
        // after an error has left it idle.
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    /**
     * Moves to another channel: 0 the next and 1 the previous channel of the current category
     * (wrapping), 2 the previous and 3 the next category that has channels (its first channel).
     */
    fun zapChannel(direction: Int) {
        val categories = Playlist.cached.categories
        if (categories.isEmpty()) return
        // A current category missing from the list (indexOf gives -1) is treated as the first
        // category.
        val categoryPos = categories.indexOf(currentCategory).coerceAtLeast(0)
        if (direction == 0 || direction == 1) {
            val category = categories[categoryPos]
            val channels = category.channels ?: return
            if (channels.isEmpty()) return
            val pos = channels.indexOf(currentChannel)
            // An unknown current channel starts at index 0. Otherwise, with 10 channels, direction
            // 0 from index 9 gives (9+1)%10 = 0 and direction 1 from index 0 gives (0-1+10)%10 =
            // 9.
            val next = when {
                pos < 0 -> 0
                direction == 0 -> (pos + 1) % channels.size
                else -> (pos - 1 + channels.size) % channels.size
            }
            playChannel(category, channels[next])
        } else {
            val step = if (direction == 3) 1 else -1
            // At most categories.size steps are tried, so the loop ends even when no category has
            // channels; it may come back to the current category on the last step.
            for (i in 1..categories.size) {
                // The double modulo keeps negative steps in range: with 5 categories, position 0
                // and step -1, the first try is ((0-1)%5+5)%5 = 4.
                val category = categories[((categoryPos + step * i) % categories.size + categories.size) % categories.size]
                val channels = category.channels
                if (!channels.isNullOrEmpty()) {
                    playChannel(category, channels[0])
                    return
                }
            }
        }
    }

    /** Fills the info panel (logo, name, category, number) for the current channel and shows it a while. */
    private fun showChannelInfo() {
        val channel = currentChannel ?: return
        val category = currentCategory
        val channels = category?.channels
        bindingRoot.nameScroll.text = channel.name ?: ""
        bindingRoot.subtitleScroll.text = category?.name ?: ""
        // Shows a 1-based position. For a channel not found in its category this reads "0 / size",
        // because indexOf returns -1.
        bindingRoot.textView1.text =
            if (channels != null) "${channels.indexOf(channel) + 1} / ${channels.size}" else ""
        ImageLoader.loadImage(bindingRoot.logoImage, channel.logoUrl, R.drawable.channel_logo_placeholder,
            R.drawable.channel_logo_placeholder, true)
        bindingRoot.infoLayout1.visibility = View.VISIBLE
        // Removing before posting means a quick series of channel changes leaves a single pending
        // marquee task 500 ms after the last one.
        handler.removeCallbacks(marqueeTask)
        handler.postDelayed(marqueeTask, 500L)
        scheduleHide(INFO_TIMEOUT_MS)
    }

    /** Hides the info panel after [delayMs] unless the controller is fully visible then (PlayerTask 0). */
    fun scheduleHide(delayMs: Long) {
        handler.removeCallbacks(hideInfoTask)
        handler.postDelayed(hideInfoTask, delayMs)
    }

    /** The controller appeared or disappeared: the info panel goes with it, the volume bar closes. */
    fun onControlsVisibilityChanged(visible: Boolean) {
        if (visible) {
            // While the controller is up, the pending hide is cancelled and the panel stays on
            // screen.
            handler.removeCallbacks(hideInfoTask)
            bindingRoot.infoLayout1.visibility = View.VISIBLE
        } else {
            bindingControl.volumeSeekWrapper.visibility = View.GONE
        }
    }

    /** Shows the play or the pause button: pause while playing or about to play, play otherwise. */
    fun updatePlayingState(playing: Boolean) {
        // playWhenReady covers buffering: a stream that has not started yet already shows pause.
        val showPause = playing || player?.playWhenReady == true
        val play = bindingControl.captionButton
        val pause = bindingControl.lockButton
        // Focus is checked before the visibility swap, because a focused button that becomes GONE
        // would lose D-pad focus; the button that is now visible takes it instead.
        val hadFocus = play.hasFocus() || pause.hasFocus()
        play.visibility = if (showPause) View.GONE else View.VISIBLE
        pause.visibility = if (showPause) View.VISIBLE else View.GONE
        if (hadFocus) (if (showPause) pause else play).requestFocus()
    }

    /** Shows the seek controls (rewind, forward) only for streams that can seek; true hides them. */
    fun updateSeekControls(hidden: Boolean) {
        // Live streams hide the seek buttons even when the player reports them as seekable; with
        // no player the answer is false.
        val seekable = player?.let { it.isCurrentMediaItemSeekable && !it.isCurrentMediaItemLive } ?: false
        val visibility = if (!hidden && seekable) View.VISIBLE else View.GONE
        bindingControl.rewindButton.visibility = visibility
        bindingControl.forwardButton.visibility = visibility
    }

    /**
     * The lock: hidden hides every control but the lock button itself (and the gestures still work);
     * false brings them back.
     */
    fun setOverlayHidden(hidden: Boolean) {
        isLocked = hidden
        val controls = bindingControl
        // INVISIBLE rather than GONE keeps the layout positions, so the lock button does not move
        // when the other controls hide.
        val visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        controls.closeButton.visibility = visibility
        controls.settingsButton.visibility = visibility
        controls.fullscreenButton.visibility = visibility
        controls.divider.visibility = visibility
        controls.sideLayout2.visibility = visibility
        controls.root.findViewById<View>(R.id.player_center_controls)!!.visibility = visibility
        if (hidden) {
            controls.volumeSeekWrapper.visibility = View.GONE
            controls.backButton.visibility = View.GONE
            // Focus moves to muteButton so the remaining focus is on a control that stays visible.
            controls.muteButton.requestFocus()
        } else {
            // backButton is shown only when some track group is supported, the same check
            // showTrackSelector uses before opening its dialog.
            val tracks = currentTracks ?: player?.currentTracks
            val supported = tracks != null && (0 until tracks.groups.size).any { TrackUtils.isGroupSupported(tracks, it) }
            controls.backButton.visibility = if (supported) View.VISIBLE else View.GONE
            updatePlayingState(player?.isPlaying == true)
            updateSeekControls(false)
        }
    }

    /** Applies the stored display settings: resize mode, playback speed and volume. */
    fun applyDisplaySettings() {
        val sharedPreferences = prefs.getSharedPreferences()
        bindingRoot.playerView.resizeMode =
            sharedPreferences.getInt("RESIZE_MODE", AspectRatioFrameLayout.RESIZE_MODE_FIT)
        val volume = prefs.volume()
        // The speed and volume need a player; when there is none, only the resize mode and the
        // icon change here.
        player?.let {
            it.playbackParameters = PlaybackParameters(sharedPreferences.getFloat("SPEED_MODE", 1.0f))
            it.volume = volume
        }
        bindingControl.buttonVolume.setImageResource(
            if (volume == 0f) R.drawable.baseline_volume_off_24 else R.drawable.baseline_volume_up_24
        )
    }

    fun showTrackSelector() {
        val exoPlayer = player ?: return
        val tracks = exoPlayer.currentTracks
        // The dialog does not open when no track group is supported.
        if ((0 until tracks.groups.size).none { TrackUtils.isGroupSupported(tracks, it) }) return
        // A timeout of 0 keeps the controller on screen while the dialog is open; the dialog's
        // callback restores controllerTimeoutMs through ControllerTimeoutTask.
        bindingRoot.playerView.controllerShowTimeoutMs = 0
        TrackSelectionDialog.createForPlayer(this, exoPlayer) {
            ControllerTimeoutTask(this, controllerTimeoutMs, 2).applyControllerTimeout()
        }.show(supportFragmentManager, "track_selection")
    }

    fun showMoreMenu(v: View) = showPlayerMenu(v, R.menu.player_more, 0, 0)

    fun showSpeedMenu(v: View) {
        val speed = prefs.getSharedPreferences().getFloat("SPEED_MODE", 1.0f)
        // Exact float comparison against the stored value; any speed not listed here checks
        // speed100.
        val checked = when (speed) {
            0.25f -> R.id.speed025
            0.5f -> R.id.speed050
            0.75f -> R.id.speed075
            1.25f -> R.id.speed125
            1.5f -> R.id.speed150
            1.75f -> R.id.speed175
            2.0f -> R.id.speed200
            else -> R.id.speed100
        }
        showPlayerMenu(v, R.menu.player_speed, 1, checked)
    }

    /** The resize submenu (PlayerMenuItemClickListener's other mode), the current mode checked. */
    fun showResizeMenu(v: View) {
        // Maps the view's current resize mode to the menu item that starts checked; any mode not
        // listed checks R.id.fill.
        val checked = when (bindingRoot.playerView.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> R.id.strech
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> R.id.zoom
            AspectRatioFrameLayout.RESIZE_MODE_FILL -> R.id.fit
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> R.id.fitted
            else -> R.id.fill
        }
        showPlayerMenu(v, R.menu.player_resize, 2, checked)
    }

    /**
     * Shows a player popup menu at [v]; the controller stays up while it is open. It is shown on the
     * next loop, after a menu it replaces has closed and restored the timeout.
     */
    private fun showPlayerMenu(v: View, menuRes: Int, mode: Int, checkedId: Int) {
        val popup = PopupMenuBuilder(this, v)
        popup.menuInflater.inflate(menuRes, popup.menu)
        // 0 means no item starts checked, and an id missing from the inflated menu is skipped.
        if (checkedId != 0) popup.menu.findItem(checkedId)?.isChecked = true
        popup.itemClickListener = PlayerMenuItemClickListener(this, v, mode)
        // On dismissal the controller timeout goes back to controllerTimeoutMs, undoing the 0 set
        // below.
        popup.dismissListener = ControllerTimeoutTask(this, controllerTimeoutMs, 1)
        handler.post {
            // The post can run after the activity has started finishing, and then the menu is not
            // shown.
            if (isFinishing) return@post
            bindingRoot.playerView.controllerShowTimeoutMs = 0
            popup.show()
        }
    }

    fun showMultiView() {
        startActivity(Intent(this, MultiViewActivity::class.java))
    }

    /** Adds the current channel to the multi-screen (at most four); [notify] shows the result as a toast. */
    fun addToMultiScreen(notify: Boolean) {
        val channel = currentChannel ?: return
        // A full list (four or more) is rejected before MultiScreenHelper is asked. Saving and
        // notifying happen only when the helper reports the channel as newly added.
        val message = if (Playlist.multi_screen.channels.size >= 4) {
            getString(R.string.multiview_grid_full)
        } else if (MultiScreenHelper.addToMultiScreen(Playlist.multi_screen, channel)) {
            MultiScreenHelper.saveMultiScreen(Playlist.multi_screen)
            notifyMain("REFRESH_MULTISCREEN")
            getString(R.string.added_to_multiscreen, channel.name)
        } else {
            getString(R.string.already_in_multiscreen, channel.name)
        }
        if (notify) Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    fun clearMultiScreen() {
        // Saves an empty MultiScreen and tells the main screen to drop its multi-screen row.
        MultiScreenHelper.saveMultiScreen(MultiScreen())
        notifyMain("REMOVE_MULTISCREEN")
        Toast.makeText(applicationContext, R.string.multiscreen_cleared, Toast.LENGTH_SHORT).show()
    }

    private fun notifyMain(action: String) {
        // MultiViewActivity sends the same intent action and extra name, so both screens update
        // the main screen the same way.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", action))
    }

    /** Seconds as m:ss (h:mm:ss from an hour on), for the double-tap seek labels. */
    fun formatDuration(seconds: Double): String {
        // Fractions are truncated: 3725.9 s gives h=1, m=2, s=5 and "1:02:05", while 65 s gives
        // "1:05".
        val total = seconds.toLong()
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** Opens the channel overlay on the current category, the current channel focused. */
    fun showChannelOverlay() {
        val categories = Playlist.cached.categories
        if (categories.isEmpty()) return
        // The controller is hidden so that the key handling in dispatchKeyEvent sees the overlay
        // alone.
        bindingRoot.playerView.hideController()
        categoryIndex = categories.indexOf(currentCategory).coerceAtLeast(0)
        // A null channel list or a channel not found in it focuses row 0.
        channelIndex = (categories[categoryIndex].channels?.indexOf(currentChannel) ?: 0).coerceAtLeast(0)
        // Clearing the shown category forces updateChannelList to rebuild the rows, even for the
        // same category as last time.
        overlayCategory = -1
        bindingRoot.infoLayout2.visibility = View.VISIBLE
        updateChannelList()
        // Focus is requested after the rows exist; getChildAt returns null for an index past the
        // end, and then no row is focused.
        bindingRoot.infoLayout3.getChildAt(channelIndex)?.requestFocus()
        resetOverlayTimer()
    }

    /**
     * Brings the overlay in line with categoryIndex/channelIndex: the channel rows are rebuilt when
     * the category changed; the title, counter and focused channel's name are updated.
     */
    fun updateChannelList() {
        val category = Playlist.cached.categories.getOrNull(categoryIndex) ?: return
        val channels = category.channels ?: arrayListOf()
        val row = bindingRoot.infoLayout3
        // The rows are rebuilt only when the category changes; a move within the same category
        // just updates the text and the selection marks.
        if (overlayCategory != categoryIndex) {
            overlayCategory = categoryIndex
            row.removeAllViews()
            channels.forEachIndexed { i, channel -> row.addView(channelRow(category, channel, i)) }
            bindingRoot.tabScroll.scrollTo(0, 0)
        }
        // Selection marks the row of the channel now playing (by identity), not the focused row.
        for (i in 0 until row.childCount) row.getChildAt(i).isSelected = channels.getOrNull(i) === currentChannel
        // The counter reads 0 for an empty category and channelIndex+1 otherwise, so channelIndex
        // 2 of 10 channels passes 3 and 10.
        bindingRoot.labelText.text = getString(R.string.player_overlay_category, category.name ?: "",
            if (channels.isEmpty()) 0 else channelIndex.coerceAtLeast(0) + 1, channels.size)
        bindingRoot.titleScroll.text = channels.getOrNull(channelIndex)?.name ?: ""
    }

    private fun channelRow(category: Category, channel: Channel, position: Int): TextView {
        // Sizes are in dp scaled by density: at density 2 the row is at most 520 px wide, with 28
        // px side and 20 px top and bottom padding.
        val dp = resources.displayMetrics.density
        return TextView(this).apply {
            text = getString(R.string.player_overlay_channel, position + 1, channel.name ?: "")
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            maxLines = 1
            maxWidth = (260 * dp).toInt()
            ellipsize = android.text.TextUtils.TruncateAt.END
            setPadding((14 * dp).toInt(), (10 * dp).toInt(), (14 * dp).toInt(), (10 * dp).toInt())
            setBackgroundResource(R.drawable.player_channel_item_background)
            isFocusable = true
            isClickable = true
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = (8 * dp).toInt() }
            // Each row knows its own position, given to the focus listener, and its category and
            // channel, given to the click listener.
            onFocusChangeListener = ChannelFocusListener(this@PlayerActivity, position)
            setOnClickListener(CategoryChannelClickListener(this@PlayerActivity, category, channel))
        }
    }

    /** (Re)starts the overlay's auto-close (PlayerTask 5). */
    fun resetOverlayTimer() {
        handler.removeCallbacks(overlayHideTask)
        // The overlay closes OVERLAY_TIMEOUT_MS (6 s) after the last reset; dispatchKeyEvent
        // resets it on every key-down while the overlay is open.
        handler.postDelayed(overlayHideTask, OVERLAY_TIMEOUT_MS)
    }

    fun clearAllFocus() {
        currentFocus?.clearFocus()
    }

    /** Up/down in the overlay: the previous/next category, its first channel focused. */
    private fun switchOverlayCategory(step: Int) {
        val count = Playlist.cached.categories.size
        if (count == 0) return
        // Wraps in both directions: with 3 categories, index 0 and step -1 give ((0-1)%3+3)%3 = 2.
        categoryIndex = ((categoryIndex + step) % count + count) % count
        channelIndex = 0
        updateChannelList()
        bindingRoot.infoLayout3.getChildAt(0)?.requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are handled; the isInitialized check protects against keys that
        // arrive before onCreate has bound the views.
        if (event.action == KeyEvent.ACTION_DOWN && ::bindingRoot.isInitialized) {
            val overlayVisible = bindingRoot.infoLayout2.visibility == View.VISIBLE
            when (event.keyCode) {
                // Channel keys zap in every state, including while the overlay is open or the
                // controls are locked.
                KeyEvent.KEYCODE_CHANNEL_UP -> { zapChannel(0); return true }
                KeyEvent.KEYCODE_CHANNEL_DOWN -> { zapChannel(1); return true }
            }
            if (overlayVisible) {
                resetOverlayTimer()
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> { switchOverlayCategory(-1); return true }
                    KeyEvent.KEYCODE_DPAD_DOWN -> { switchOverlayCategory(1); return true }
                }
            } else if (!bindingRoot.playerView.isControllerFullyVisible && !isLocked) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> { zapChannel(0); return true }
                    KeyEvent.KEYCODE_DPAD_DOWN -> { zapChannel(1); return true }
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU -> {
                        showChannelOverlay()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /** Back: closes the overlay, then the controller; on the bare video a second back within 2 s exits. */
    private fun onBackKey() {
        // The order matters: the overlay closes first, then the controller, and only a second back
        // on the bare video exits.
        when {
            bindingRoot.infoLayout2.visibility == View.VISIBLE -> PlayerTask(this, 5).run()
            bindingRoot.playerView.isControllerFullyVisible -> bindingRoot.playerView.hideController()
            backPressedOnce -> finish()
            else -> {
                backPressedOnce = true
                Toast.makeText(applicationContext, R.string.player_press_back_again, Toast.LENGTH_SHORT).show()
                // PlayerTask 1 runs 2 s later, which ends the window for the exiting second press.
                handler.postDelayed(PlayerTask(this, 1), 2000L)
            }
        }
    }

    companion object {
        const val PLAYER_PARCELABLE = "PLAYER_PARCELABLE"
        const val PLAYER_CALLBACK = "PLAYER_CALLBACK"
        private const val INFO_TIMEOUT_MS = 4000L
        private const val OVERLAY_TIMEOUT_MS = 6000L

        /**
         * The player's error dialog: with [retry] it offers retry, next channel and exit (a playback
         * error); without, next channel and exit (an unsupported format).
         */
        @JvmStatic
        fun showErrorDialog(activity: PlayerActivity, msg: String, retry: Boolean) {
            // Checked first because the call can come from a listener after the activity has
            // started finishing, when showing a dialog on its window can fail.
            if (activity.isFinishing || activity.isDestroyed) return
            // Any earlier error dialog is dismissed, so at most one is kept in errorDialog;
            // playChannel and onDestroy dismiss it too.
            activity.errorDialog?.dismiss()
            val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.player_error_title)
                .setMessage(msg)
            if (retry) {
                // The retry variant cannot be cancelled with back, so it ends only through one of
                // its three buttons.
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.player_retry, PlayerDialogClickListener(activity, 1))
                builder.setNeutralButton(R.string.player_next_channel, PlayerDialogClickListener(activity, 0))
                builder.setNegativeButton(R.string.player_exit, PlayerDialogClickListener(activity, 2))
            } else {
                builder.setPositiveButton(R.string.player_next_channel, PlayerDialogClickListener(activity, 3))
                builder.setNegativeButton(R.string.player_exit, PlayerDialogClickListener(activity, 4))
            }
            activity.errorDialog = builder.show()
        }

        /**
         * The media source of [channel]: its stream URL over HTTP with its user agent and referer, and
         * the DRM of its licence in Playlist.cached (through [DrmSessionProvider], [drmMode] passed on).
         */
        @JvmStatic
        fun buildMediaSource(context: Context, channel: Channel, drmMode: Int): MediaSource {
            val headers = HashMap<String, String>()
            // A Referer header is sent only when the channel has a non-blank referer.
            channel.referer?.takeIf { it.isNotBlank() }?.let { headers["Referer"] = it }
            // A blank or missing channel user agent falls back to Media3's default built from the
            // app name. Cross-protocol redirects (http to https and back) are followed.
            val httpFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(channel.userAgent?.takeIf { it.isNotBlank() }
                    ?: Util.getUserAgent(context, context.getString(R.string.app_name)))
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers)
            // The HTTP factory is wrapped by DefaultDataSource, so non-HTTP URIs also work, and
            // the same HTTP factory carries licence requests in drmOf.
            val factory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory))
            // Without a licence for the channel, no DRM session manager provider is set here.
            drmOf(channel, httpFactory)?.let { (uuid, callback) ->
                factory.setDrmSessionManagerProvider(DrmSessionProvider(uuid, callback, drmMode))
            }
            // A missing stream URL becomes an empty URI, and the failure then surfaces through the
            // player's error path.
            return factory.createMediaSource(MediaItem.fromUri(channel.streamUrl ?: ""))
        }

        /**
         * The DRM scheme and licence callback of [channel]'s licence (by drmId): a licence URL goes to
         * the licence server, ClearKey keys ("kid:key" hex pairs, comma separated, or a JWK set) are
         * answered locally.
         */
        private fun drmOf(channel: Channel, httpFactory: HttpDataSource.Factory): Pair<UUID, MediaDrmCallback>? {
            val drmId = channel.drmId ?: return null
            // A drmId that matches no licence plays the stream without DRM.
            val license = Playlist.cached.drmLicenses.find { it.id == drmId } ?: return null
            val uuid = DrmUtils.getDrmUuid(license.type.lowercase(Locale.US))
            // UUID_NIL from DrmUtils means the licence type is not one it knows, and the stream is
            // then set up without DRM.
            if (uuid == C.UUID_NIL) return null
            val key = license.key.trim()
            // The key is trimmed first, so a licence URL with surrounding spaces still goes to the
            // licence server.
            val callback: MediaDrmCallback = if (key.startsWith("http://") || key.startsWith("https://")) {
                HttpMediaDrmCallback(key, httpFactory)
            } else {
                LocalMediaDrmCallback(clearKeyJson(key).toByteArray())
            }
            return uuid to callback
        }

        private fun clearKeyJson(key: String): String {
            // A key that already starts with a brace is taken as a ready JWK set and passed on
            // unchanged.
            if (key.startsWith("{")) return key
            val keySet = DrmClearKey().apply { type = "temporary" }
            for (pair in key.split(',')) {
                val parts = pair.trim().split(':')
                // Entries without exactly one colon are skipped, so a malformed entry leaves the
                // other keys in place; if none are valid, the set is empty.
                if (parts.size != 2) continue
                keySet.keys.add(DetailClearKey().apply {
                    kty = "oct"
                    kid = base64Url(parts[0].trim())
                    k = base64Url(parts[1].trim())
                })
            }
            return Gson().toJson(keySet)
        }

        private fun base64Url(hex: String): String =
            Base64.encodeToString(DrmUtils.hexToBytes(hex), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
