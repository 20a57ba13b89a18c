/*
 * Checks MultiViewActivity's four-tile grid and the player popup that feeds it, both working
 * through the shared Playlist.multi_screen list. Each test sets the main screen's playlist with
 * onScreen and fills multi_screen before building the activity. It then acts on tiles and buttons
 * and checks the list, tile labels, player volumes, toasts and the saved MultiScreen.json. The
 * activity reports changes to the main screen as MAIN_CALLBACK local broadcasts, which the
 * receiver records in order. tearDown destroys every controller still held in controllers and
 * resets the playlist statics.
 */
package net.obtefen.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import net.obtefen.tv.PlayerFixtures.BROKEN
import net.obtefen.tv.PlayerFixtures.category
import net.obtefen.tv.PlayerFixtures.channel
import net.obtefen.tv.PlayerFixtures.clickPopupItem
import net.obtefen.tv.PlayerFixtures.idle
import net.obtefen.tv.PlayerFixtures.onScreen
import net.obtefen.tv.PlayerFixtures.popupTitles
import net.obtefen.tv.PlayerFixtures.startPlayer
import net.obtefen.tv.PlayerFixtures.waitFor
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MultiViewTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * All five channels use the same IMAGE stream, so tests tell them apart by name.
     */
    private val a = channel("A")
    private val b = channel("B")
    private val c = channel("C")
    private val d = channel("D")
    private val e = channel("E")
    /**
     * Holds every built activity so tearDown can destroy it; a test that stops one itself removes
     * it from here first.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    private val mainCallbacks = ArrayList<String>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // If the extra is missing, the text "null" is recorded.
            mainCallbacks += intent.getStringExtra("MAIN_CALLBACK").toString()
        }
    }

    @Before
    fun setUp() {
        StandInServer.reset()
        onScreen(category("Nasional", a, b, c), category("Olahraga", d, e))
        // Registered in each setUp on the application context, so broadcasts from any activity
        // reach it.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("MAIN_CALLBACK"))
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        PlayerFixtures.forget()
    }

    private fun multiView(vararg channels: Channel): MultiViewActivity {
        // Appends to the current list, so a second call in one test starts from what the first
        // activity left.
        Playlist.multi_screen.channels.addAll(channels)
        return Robolectric.buildActivity(MultiViewActivity::class.java).setup().also { controllers += it }.get()
    }

    private fun MultiViewActivity.labelTexts() = labels.map { it.text.toString() }

    /**
     * Throws if the activity has not saved the file yet.
     */
    private fun savedMultiScreen() = File(app.filesDir, "MultiScreen.json").readText()

    /** Picks [name] in the channel picker [dialog] (the list the user scrolls). */
    private fun pick(dialog: AlertDialog, name: String) {
        val list = dialog.listView
        // first() throws when name is not in the list, which fails the test.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        // Lets the work posted by the click run before the test checks anything.
        idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun tilesShowTheMultiScreenChannels() {
        val m = multiView(a, b)
        val empty = "Kosong\nTekan untuk menambah channel"
        // Two channels fill the first two tiles; the other two show the prompt and get no player.
        assertEquals(listOf("A", "B", empty, empty), m.labelTexts())
        assertEquals(a.streamUrl, m.binding.playerView1.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(b.streamUrl, m.binding.playerView2.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertNull(m.binding.playerView3.player)
        assertEquals("Hapus channel", m.binding.previousButton.contentDescription)
        assertEquals("Tambah channel", m.binding.nextButton.contentDescription)
        // The first tile is selected and the only one heard.
        assertTrue(m.binding.topLeftFrame.isSelected)
        // Only the selected tile plays at volume 1, and the others are muted.
        assertEquals(1f, m.binding.playerView1.player!!.volume)
        assertEquals(0f, m.binding.playerView2.player!!.volume)
    }

    @Test
    fun pickerAddsAChannelToTheEmptyTile() {
        onScreen(category("Multi Screen", a), category("Nasional", a, b, c), category("Olahraga", d, e))
        val m = multiView(a)
        m.binding.topRightFrame.performClick() // an empty tile asks for a channel
        val picker = latestDialog()
        assertEquals(5, picker.listView.adapter.count) // each channel once
        // Picking C fills the first empty tile, selects it and moves the sound there. The toast
        // counts 2 of 4, and the list is saved.
        pick(picker, "C")
        assertEquals(listOf(a, c), Playlist.multi_screen.channels)
        assertEquals("C", m.labelTexts()[1])
        assertEquals(1, m.selectedIndex)
        assertEquals(1f, m.binding.playerView2.player!!.volume)
        assertEquals("C ditambahkan ke multi screen (2/4)", ShadowToast.getTextOfLatestToast())
        assertTrue(savedMultiScreen().contains("\"name\":\"C\""))
    }

    @Test
    fun pickerSkipsDuplicatesAndKeepsTheLimitOfFour() {
        val m = multiView(a, b, c)
        m.binding.stopButton.performClick() // the add button of the empty fourth tile
        pick(latestDialog(), "A")
        // A channel already in the grid is refused, and the size stays 3.
        assertEquals("A sudah ada di multi screen", ShadowToast.getTextOfLatestToast())
        assertEquals(3, Playlist.multi_screen.channels.size)

        // Two pickers open at once (two quick presses): the second pick finds the grid full.
        m.binding.bottomRightFrame.performClick()
        val first = latestDialog()
        m.binding.bottomRightFrame.performClick()
        val second = latestDialog()
        // The first pick adds D and fills the grid.
        pick(first, "D")
        assertEquals("D ditambahkan ke multi screen (4/4)", ShadowToast.getTextOfLatestToast())
        // The second picker is still open: the limit is checked at pick time, not when the picker
        // opened, so E is never added or saved.
        pick(second, "E")
        assertEquals("Multi screen sudah penuh (maksimal 4 channel)", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(a, b, c, d), Playlist.multi_screen.channels)
        assertFalse(savedMultiScreen().contains("\"name\":\"E\""))
    }

    @Test
    fun removingChannelsMovesTheRestUpAndTellsMain() {
        val m = multiView(a, b)
        // Removing A moves B up into the first tile and saves the list without A.
        m.binding.previousButton.performClick() // the first tile's remove button
        assertEquals(listOf(b), Playlist.multi_screen.channels)
        assertEquals("B", m.labelTexts()[0])
        assertEquals("A dihapus dari multi screen", ShadowToast.getTextOfLatestToast())
        assertFalse(savedMultiScreen().contains("\"name\":\"A\""))
        // Nothing reaches mainCallbacks at removal time; only stopping the activity sends the one
        // REFRESH_MULTISCREEN.
        controllers.removeAt(0).pause().stop()
        idle()
        assertEquals(listOf("REFRESH_MULTISCREEN"), mainCallbacks)

        // Starts with the B left over. Removing it empties the list, so stopping sends
        // REMOVE_MULTISCREEN instead.
        val again = multiView()
        again.binding.previousButton.performClick()
        assertTrue(Playlist.multi_screen.channels.isEmpty())
        controllers.removeAt(0).pause().stop()
        idle()
        assertEquals("REMOVE_MULTISCREEN", mainCallbacks.last())
    }

    @Test
    fun longPressMakesATileTheOneHeard() {
        val m = multiView(a, b)
        // A long press selects the tile without opening anything and moves the sound: volume 0 for
        // the first tile, 1 for the second.
        m.binding.topRightFrame.performLongClick()
        assertEquals(1, m.selectedIndex)
        assertTrue(m.binding.topRightFrame.isSelected)
        assertFalse(m.binding.topLeftFrame.isSelected)
        assertEquals(0f, m.binding.playerView1.player!!.volume)
        assertEquals(1f, m.binding.playerView2.player!!.volume)
    }

    @Test
    fun tileClickOpensItsChannelInItsOwnCategory() {
        // The main screen's leading "Multi Screen" row lists the same channel; the player gets its own category.
        onScreen(category("Multi Screen", b), category("Nasional", a, b, c))
        // A separate Channel object with B's name and stream. The lookup finds it at index 1 of
        // category 1 (Nasional), not in the "Multi Screen" row at index 0.
        val copyOfB = channel("B")
        // X's URL belongs to no channel in the playlist.
        val m = multiView(copyOfB, channel("X", "http://127.0.0.1:1/x.ts"))
        m.binding.topLeftFrame.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        @Suppress("DEPRECATION")
        val data = started.getParcelableExtra<PlayData>(PlayerActivity.PLAYER_PARCELABLE)!!
        assertEquals(listOf(1, 1), listOf(data.categoryIndex, data.channelIndex))

        m.binding.topRightFrame.performClick() // a channel the playlist no longer has
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Channel tidak ditemukan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTileThatFailsShowsTheErrorInItsLabel() {
        val m = multiView(a, channel("Y", BROKEN))
        // Waits until the label changes from the bare name.
        waitFor("tile error") { m.labelTexts()[1] != "Y" }
        // The label becomes the name, "  •  " and the player's error code name, while the other
        // tile's label stays as it was.
        assertEquals("Y  •  ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED", m.labelTexts()[1])
        assertEquals("A", m.labelTexts()[0])
    }

    @Test
    fun playerPopupAddsTheCurrentChannelToMultiScreen() {
        onScreen(category("Nasional", a, b, c, d, e))
        // Starts at category 0, channel 0, so the current channel is A.
        val p = startPlayer(0, 0).also { controllers += it }.get()
        fun popup(entry: String) {
            // Each entry needs the popup reopened from fullscreenButton.
            p.bindingControl.fullscreenButton.performClick()
            clickPopupItem(entry)
        }
        p.bindingControl.fullscreenButton.performClick()
        assertEquals(listOf("Tambah ke Multi Screen", "Buka Multi Screen", "Kosongkan Multi Screen"), popupTitles())
        assertEquals(0, p.bindingRoot.playerView.controllerShowTimeoutMs) // the controller stays while it is open
        clickPopupItem("Tambah ke Multi Screen")
        // Closing the menu returns the controller timeout to 5000 ms.
        assertEquals(5000, p.bindingRoot.playerView.controllerShowTimeoutMs)
        assertEquals(listOf(a), Playlist.multi_screen.channels)
        assertEquals("A ditambahkan ke multi screen", ShadowToast.getTextOfLatestToast())
        // An add from the player broadcasts at once, unlike a removal in the grid, which waits for
        // the stop.
        assertEquals(listOf("REFRESH_MULTISCREEN"), mainCallbacks)
        popup("Tambah ke Multi Screen")
        assertEquals("A sudah ada di multi screen", ShadowToast.getTextOfLatestToast())

        repeat(4) { // B, C, D, then E finds the grid full
            // playButtonRight zaps to the next channel before each add.
            p.bindingControl.playButtonRight.performClick()
            popup("Tambah ke Multi Screen")
        }
        assertEquals("Multi screen sudah penuh (maksimal 4 channel)", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(a, b, c, d), Playlist.multi_screen.channels)

        popup("Buka Multi Screen")
        assertEquals(MultiViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        popup("Kosongkan Multi Screen")
        assertTrue(Playlist.multi_screen.channels.isEmpty())
        // Emptying saves a JSON object with an empty channels array and broadcasts
        // REMOVE_MULTISCREEN.
        assertEquals("{\"channels\":[]}", savedMultiScreen())
        assertEquals("REMOVE_MULTISCREEN", mainCallbacks.last())
        assertEquals("Multi screen dikosongkan", ShadowToast.getTextOfLatestToast())
    }
}
