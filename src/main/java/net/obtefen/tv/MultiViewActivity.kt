package net.obtefen.tv

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.binding.PlayerControlsBindingBase
import app.player.listeners.ChannelPickerClickListener
import app.player.listeners.SlotClickListener
import app.player.listeners.SlotLongClickListener
import app.player.listeners.TilePlayerListener
import app.util.AppDataHelper
import app.util.playlist.MultiScreenHelper
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist

/**
 * Multi view: the channels of Playlist.multi_screen (at most four) play side by side in a 2x2 grid.
 * Only the selected tile is heard. A tile click opens its channel full screen (an empty tile asks
 * for a channel), a long click selects the tile and makes it the audible one, the tile's button
 * adds (empty tile) or removes its channel.
 */
class MultiViewActivity : AppCompatActivity() {

    lateinit var binding: PlayerControlsBindingBase

    /** The selected tile (0-3): highlighted, and the one heard after [activateSelected]. */
    var selectedIndex = 0

    /** The multi-screen channels; tile i shows channel i. */
    val channels: List<Channel>
        get() = Playlist.multi_screen.channels

    /** Tile labels (channel name, or the error of its player). */
    lateinit var labels: List<TextView>

    private lateinit var frames: List<FrameLayout>
    private lateinit var playerViews: List<PlayerView>
    private lateinit var buttons: List<ImageButton>
    /**
     * One player per tile, null while the tile is empty or the screen is stopped; every non-null
     * entry is released in releaseTile.
     */
    private val players = arrayOfNulls<ExoPlayer>(TILE_COUNT)
    /**
     * The channel object each tile was last built for. reloadTiles compares it by identity with
     * the list to decide which tiles need a new player.
     */
    private val tileChannels = arrayOfNulls<Channel>(TILE_COUNT)
    private var started = false
    /** The multi-screen list as it was when the screen started; onStop tells Main only about a changed list. */
    private var shownAtStart: List<Channel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_multi_view)
        frames = listOf(binding.topLeftFrame, binding.topRightFrame, binding.bottomLeftFrame, binding.bottomRightFrame)
        playerViews = listOf(binding.playerView1, binding.playerView2, binding.playerView3, binding.playerView4)
        // The four bound text views serve as tile labels in tile order, 0 to 3, as do the frames,
        // player views and buttons.
        labels = listOf(binding.titleText, binding.subtitleText, binding.timeText, binding.durationText)
        buttons = listOf(binding.previousButton, binding.playButton, binding.nextButton, binding.stopButton)
        for (i in 0 until TILE_COUNT) {
            frames[i].setOnClickListener(SlotClickListener(i, this))
            frames[i].setOnLongClickListener(SlotLongClickListener(i, this))
        }
        // Highlights the tile before any player exists; onStart brings the players and the audio.
        selectTile(selectedIndex)
        frames[selectedIndex].requestFocus()
    }

    override fun onStart() {
        super.onStart()
        started = true
        // A copy, so that later changes to the multi-screen list do not also change this snapshot.
        shownAtStart = channels.toList()
        reloadTiles()
    }

    override fun onStop() {
        super.onStop()
        started = false
        // Releasing every tile also clears tileChannels, so the next onStart builds all players
        // again.
        for (i in 0 until TILE_COUNT) releaseTile(i)
        // The main screen's multi-screen row follows the changes made here (only when there were some).
        if (channels == shownAtStart) return
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK",
                if (channels.isEmpty()) "REMOVE_MULTISCREEN" else "REFRESH_MULTISCREEN")
        )
    }

    /**
     * Brings the four tiles in line with the multi-screen list: a tile whose channel changed gets a
     * new player (while the screen is started), an empty tile shows the add hint; then the selected
     * tile is made the audible one.
     */
    fun reloadTiles() {
        for (i in 0 until TILE_COUNT) {
            val channel = channels.getOrNull(i)
            // The second test covers a tile whose channel was set while stopped: on start the
            // channel is the same object but the player is still missing.
            if (channel !== tileChannels[i] || (started && channel != null && players[i] == null)) {
                releaseTile(i)
                tileChannels[i] = channel
                if (channel != null && started) {
                    val player = ExoPlayer.Builder(this).build()
                    player.addListener(TilePlayerListener(this, i, channel))
                    // Tiles pass drm mode 1, while the full-screen player passes 0.
                    player.setMediaSource(PlayerActivity.buildMediaSource(this, channel, 1))
                    player.prepare()
                    player.playWhenReady = true
                    players[i] = player
                    playerViews[i].player = player
                }
            }
            val button = buttons[i]
            if (channel == null) {
                labels[i].text = getString(R.string.multiview_empty_slot)
                button.setImageResource(android.R.drawable.ic_input_add)
                button.contentDescription = getString(R.string.multiview_add)
                // Mode 1 opens the add dialog for this tile; mode 2 below removes its channel.
                button.setOnClickListener(SlotClickListener(this, i, 1))
            } else {
                labels[i].text = channel.name ?: ""
                button.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                button.contentDescription = getString(R.string.multiview_remove)
                button.setOnClickListener(SlotClickListener(this, i, 2))
            }
        }
        selectTile(selectedIndex)
        activateSelected()
    }

    private fun releaseTile(i: Int) {
        playerViews[i].player = null
        players[i]?.release()
        players[i] = null
        tileChannels[i] = null
    }

    fun selectTile(i: Int) {
        // Out-of-range indexes are clamped, so -1 selects tile 0 and 7 selects tile 3.
        selectedIndex = i.coerceIn(0, TILE_COUNT - 1)
        for (k in 0 until TILE_COUNT) frames[k].isSelected = k == selectedIndex
    }

    /** Makes the selected tile the only one heard and gives it the focus. */
    fun activateSelected() {
        // Tiles without a player are skipped. Every other player is muted, so exactly one tile is
        // heard.
        for (k in 0 until TILE_COUNT) players[k]?.volume = if (k == selectedIndex) 1f else 0f
        frames[selectedIndex].requestFocus()
    }

    /**
     * Opens tile [i]'s channel in the full-screen player, found by its place in Playlist.cached (in
     * its own category rather than the leading favourites / multi-screen rows when it has one).
     */
    fun openFullscreenPlayer(i: Int) {
        // An empty tile opens nothing.
        val channel = channels.getOrNull(i) ?: return
        val categories = Playlist.cached.categories
        // Ordered by a stable sort on a boolean, false first, so ordinary categories come first in
        // their own order and the favourites and multi-screen rows come last.
        val order = categories.indices.sortedBy {
            AppDataHelper.isFavoriteCategory(categories[it]) || AppDataHelper.isMultiScreenCategory(categories[it])
        }
        for (c in order) {
            val list = categories[c].channels ?: continue
            val index = list.indexOfFirst {
                // The multi-screen list may hold copies, so equal name, stream URL and drm id also
                // count as a match.
                it === channel || (it.name == channel.name && it.streamUrl == channel.streamUrl && it.drmId == channel.drmId)
            }
            if (index >= 0) {
                startActivity(Intent(this, PlayerActivity::class.java)
                    .putExtra(PlayerActivity.PLAYER_PARCELABLE, PlayData(c, index)))
                return
            }
        }
        Toast.makeText(applicationContext, R.string.player_no_channel, Toast.LENGTH_SHORT).show()
    }

    /** Lists the loaded playlist's channels (each once) to add one to the multi-screen for tile [i]. */
    fun showAddChannelDialog(i: Int) {
        val candidates = ArrayList<Channel>()
        for (category in Playlist.cached.categories) {
            for (channel in category.channels ?: continue) {
                // Linear search per channel, so the first occurrence in category order is kept.
                // For example, a channel found in favourites and in its own category is listed
                // once.
                if (candidates.none { it.name == channel.name && it.streamUrl == channel.streamUrl && it.drmId == channel.drmId }) {
                    candidates.add(channel)
                }
            }
        }
        if (candidates.isEmpty()) {
            Toast.makeText(applicationContext, R.string.multiview_no_channels, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.multiview_pick_channel)
            .setItems(candidates.map { it.name ?: "" }.toTypedArray(), ChannelPickerClickListener(candidates, this, i))
            .setNegativeButton(R.string.multiview_cancel, null)
            .show()
    }

    fun removeChannelAt(i: Int) {
        val channel = channels.getOrNull(i) ?: return
        MultiScreenHelper.removeFromMultiScreen(Playlist.multi_screen, channel)
        MultiScreenHelper.saveMultiScreen(Playlist.multi_screen)
        Toast.makeText(applicationContext, getString(R.string.removed_from_multiscreen, channel.name), Toast.LENGTH_SHORT).show()
        // reloadTiles rebuilds only the tiles whose channel object changed.
        reloadTiles()
    }

    companion object {
        private const val TILE_COUNT = 4
    }
}
