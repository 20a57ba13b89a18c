/*
 * Tests PlayerActivity against a fixed on-screen playlist of three categories; the middle one is
 * empty, so moving between categories has to skip it. Each channel's URL carries its name in a
 * "ch" query parameter, which lets playing() tell which channel the player's current media item
 * belongs to. Tests drive the activity through its control bindings, key and touch events and
 * popup menus. They then check the player, labels, SharedPreferences and toasts. The error tests
 * use BROKEN or unreachable URLs to exercise the retry counter and the error dialog. Every
 * controller started goes into started, so tearDown can destroy it before the playlist statics are
 * reset.
 */
package net.obtefen.tv

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import net.obtefen.tv.PlayerFixtures.BROKEN
import net.obtefen.tv.PlayerFixtures.IMAGE
import net.obtefen.tv.PlayerFixtures.category
import net.obtefen.tv.PlayerFixtures.clickPopupItem
import net.obtefen.tv.PlayerFixtures.idle
import net.obtefen.tv.PlayerFixtures.onScreen
import net.obtefen.tv.PlayerFixtures.popupTitles
import net.obtefen.tv.PlayerFixtures.shownDialog
import net.obtefen.tv.PlayerFixtures.startPlayer
import net.obtefen.tv.PlayerFixtures.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    /**
     * A test that destroys one of these itself removes it first, so tearDown does not repeat the
     * lifecycle calls.
     */
    private val started = ArrayList<ActivityController<PlayerActivity>>()

    /** A channel with its own URL (the stand-in ignores the query), so the player's item names it. */
    private fun channel(name: String, url: String = IMAGE) = PlayerFixtures.channel(name, "$url?ch=$name")

    private fun player(category: Int, channel: Int) = startPlayer(category, channel).also { started += it }.get()

    /**
     * The !!s fail the test if no player or media item is loaded yet.
     */
    private fun PlayerActivity.playing() = player!!.currentMediaItem!!.localConfiguration!!.uri.getQueryParameter("ch")

    @Before
    fun setUp() {
        StandInServer.reset()
        // Index 0 is Nasional with A, B and C, index 1 is Kosong with none, and index 2 is
        // Olahraga with D.
        onScreen(
            category("Nasional", channel("A"), channel("B"), channel("C")),
            category("Kosong"),
            category("Olahraga", channel("D")),
        )
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        PlayerFixtures.forget()
    }

    @Test
    fun opensTheChannelOfPlayData() {
        val a = player(2, 0)
        assertEquals("D", a.playing())
        // Shows the channel name, the category name, and the position as index plus one over the
        // category's channel count.
        assertEquals("D", a.bindingRoot.nameScroll.text.toString())
        assertEquals("Olahraga", a.bindingRoot.subtitleScroll.text.toString())
        assertEquals("1 / 1", a.bindingRoot.textView1.text.toString())
        // Once the stream is ready its place is kept as the last watched channel.
        waitFor("last watched") { a.prefs.getSharedPreferences().getString("LAST_WATCHED", null) != null }
        // The PlayData indices are stored as JSON.
        assertEquals("{\"categoryIndex\":2,\"channelIndex\":0}", a.prefs.getSharedPreferences().getString("LAST_WATCHED", null))
    }

    @Test
    fun aPlayDataOutsideThePlaylistClosesThePlayer() {
        // Channel index 3 is past Nasional's last index, 2, so the activity finishes without
        // creating a player.
        val a = player(0, 3)
        assertTrue(a.isFinishing)
        assertNull(a.player)
        assertEquals("Channel tidak ditemukan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun controlsPauseResumeAndZap() {
        val a = player(0, 0)
        val c = a.bindingControl
        waitFor("playing") { a.player!!.isPlaying }
        // Here lockButton pauses and captionButton plays; the two swap visibility with the play
        // state.
        c.lockButton.performClick() // pause
        assertFalse(a.player!!.playWhenReady)
        waitFor("play button") { c.captionButton.visibility == View.VISIBLE && c.lockButton.visibility == View.GONE }
        c.captionButton.performClick() // play
        assertTrue(a.player!!.playWhenReady)
        // playButtonRight moves on one channel, from A to B, shown as "2 / 3".
        c.playButtonRight.performClick()
        assertEquals("B", a.playing())
        assertEquals("2 / 3", a.bindingRoot.textView1.text.toString())
        // playButtonLeft goes back from B to A, and then from A wraps to C, the last of three.
        c.playButtonLeft.performClick()
        c.playButtonLeft.performClick() // wraps round to the last channel
        assertEquals("C", a.playing())
        assertEquals("C", a.currentChannel!!.name)
    }

    @Test
    fun lockHidesTheControlsUntilALongPress() {
        val a = player(0, 0)
        val c = a.bindingControl
        // muteButton is the lock toggle here. A click locks and makes closeButton and
        // settingsButton INVISIBLE, so they keep their space.
        c.muteButton.performClick()
        assertTrue(a.isLocked)
        assertEquals(View.INVISIBLE, c.closeButton.visibility)
        assertEquals(View.INVISIBLE, c.settingsButton.visibility)
        // While locked the remote's up key does not zap on the bare video.
        a.bindingRoot.playerView.hideController()
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals("A", a.playing())
        c.muteButton.performClick() // a click while locked changes nothing
        assertTrue(a.isLocked)
        // Only a long press unlocks, and it switches the icon to ic_lock_open.
        c.muteButton.performLongClick()
        assertFalse(a.isLocked)
        assertEquals(View.VISIBLE, c.closeButton.visibility)
        assertEquals(R.drawable.ic_lock_open, shadowOf(c.muteButton.drawable).createdFromResId)
        a.bindingRoot.playerView.hideController()
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        // Once unlocked, DPAD_UP with the controller hidden zaps from A to B.
        assertEquals("B", a.playing())
    }

    @Test
    fun volumeSeekBarStoresTheLevelAndTheNextStartAppliesIt() {
        val a = player(0, 0)
        val c = a.bindingControl
        // The level is written before the seek bar opens, and the bar reads it when shown: 0.35
        // becomes progress 35.
        a.prefs.getEditor().putFloat("VOLUME_CONTROL", 0.35f).apply()
        c.buttonVolume.performClick()
        assertEquals(View.VISIBLE, c.volumeSeekWrapper.visibility)
        assertEquals(35, c.volumeSeekBar.progress)
        // Setting the progress stores progress over 100, so 0 stores 0f, mutes the player and
        // shows the off icon.
        c.volumeSeekBar.progress = 0
        assertEquals(0f, a.prefs.getSharedPreferences().getFloat("VOLUME_CONTROL", 1f))
        assertEquals(0f, a.player!!.volume)
        assertEquals(R.drawable.baseline_volume_off_24, iconOf(c.buttonVolume))
        // Removed from started so tearDown does not destroy it twice; the next start reads the
        // stored VOLUME_CONTROL.
        started.removeAt(0).pause().stop().destroy()

        val b = player(0, 0)
        assertEquals(0f, b.player!!.volume)
        assertEquals(R.drawable.baseline_volume_off_24, iconOf(b.bindingControl.buttonVolume))
    }

    private fun iconOf(button: ImageButton) = shadowOf(button.drawable).createdFromResId

    @Test
    fun moreMenuSetsAndStoresSpeedAndResizeMode() {
        val a = player(0, 0)
        // settingsButton opens a popup with two submenus; popupTitles marks the checked entry with
        // "*".
        a.bindingControl.settingsButton.performClick()
        idle()
        assertEquals(listOf("Kecepatan", "Ukuran layar"), popupTitles())
        clickPopupItem("Kecepatan")
        assertTrue("*Normal" in popupTitles())
        clickPopupItem("1.5x")
        // Picking 1.5x applies the speed to the player and stores it under SPEED_MODE.
        assertEquals(1.5f, a.player!!.playbackParameters.speed)
        assertEquals(1.5f, a.prefs.getSharedPreferences().getFloat("SPEED_MODE", 1f))
        assertTrue("*1.5x" in popupTitles()) // the speed menu comes back with the new speed checked
        // "‹ Kembali" returns to the top-level menu.
        clickPopupItem("‹ Kembali")
        clickPopupItem("Ukuran layar")
        clickPopupItem("Perbesar")
        assertEquals(4, a.bindingRoot.playerView.resizeMode) // AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        assertEquals(4, a.prefs.getSharedPreferences().getInt("RESIZE_MODE", 0))
        assertTrue("*Perbesar" in popupTitles())
    }

    /**
     * Starts at uptime when the test instance is made and moves only by the touch steps, so event
     * times stay in order and gaps are exact without real waiting.
     */
    private var clock = SystemClock.uptimeMillis()

    /** One touch on the player's window, its events 30 ms apart, then [pause] ms before the next one. */
    private fun touch(v: View, vararg points: Triple<Int, Float, Float>, pause: Long = 1000) {
        // Every event of one touch shares this down time, as events of a single gesture do.
        val down = clock
        for ((action, x, y) in points) {
            // Sent to the root view so the window routes it as it would a real touch, including to
            // any control under the point.
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(down, clock, action, x, y, 0))
            clock += 30
        }
        clock += pause
    }

    /**
     * Three events in all: DOWN, a MOVE at the midpoint, then UP, 30 ms apart, followed by touch's
     * default 1000 ms pause.
     */
    private fun swipe(v: View, x1: Float, y1: Float, x2: Float, y2: Float) = touch(v,
        Triple(MotionEvent.ACTION_DOWN, x1, y1), Triple(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2),
        Triple(MotionEvent.ACTION_UP, x2, y2))

    @Test
    fun swipesZapChannelsAndCategories() {
        val a = player(0, 0)
        val v = a.bindingRoot.playerView
        // A 280 px swipe to the left zaps to the next channel; the next swipe, 40 px, changes
        // nothing.
        swipe(v, 300f, 120f, 20f, 120f) // right to left: next channel
        assertEquals("B", a.playing())
        swipe(v, 20f, 120f, 60f, 120f) // too short: nothing
        assertEquals("B", a.playing())
        // (A swipe starts on the bare video: a touch that lands on a control goes to the control.)
        swipe(v, 150f, 350f, 150f, 50f) // upwards: next category with channels ("Kosong" has none)
        // From Nasional an upward swipe passes the empty Kosong and plays D. The downward swipe
        // goes back past Kosong to Nasional's first channel, A.
        assertEquals("D", a.playing())
        swipe(v, 150f, 100f, 150f, 400f) // downwards: previous category, its first channel
        assertEquals("A", a.playing())
    }

    @Test
    fun errorsWhilePausedAreLeftAloneAndDoubleTapsSeek() {
        // An unreachable stream fails only after the loader's retries (on the looper's clock).
        onScreen(category("Nasional", channel("A", "http://127.0.0.1:1/live.ts")))
        val a = player(0, 0)
        a.bindingControl.lockButton.performClick() // paused before the stream fails
        waitFor("stream error") { a.player!!.playerError != null }
        idle(500)
        // A failure while paused opens no dialog and starts no retry.
        assertNull(shownDialog())
        assertEquals(0, a.retryCount)

        // Two double taps on the right half: the label counts 20 s, the burst's end seeks 20 s on.
        val v = a.bindingRoot.playerView
        // Three quarters of the width lies in the right half.
        val x = v.width * 0.75f
        // Four taps 50 ms apart pair into two double taps, each adding 10 s to the label, which
        // gives 0:20.
        repeat(4) { touch(v, Triple(MotionEvent.ACTION_DOWN, x, 120f), Triple(MotionEvent.ACTION_UP, x, 120f), pause = 50) }
        assertTrue(a.bindingRoot.textView3.text.endsWith("0:20"))
        idle(2100)
        // Once the burst ends, the player seeks from 0 to 20 000 ms.
        assertEquals(20_000L, a.player!!.currentPosition)
        waitFor("labels faded") { a.bindingRoot.textView3.alpha == 0f }
    }

    @Test
    fun streamErrorsAreRetriedQuietlyFiveTimesThenTheDialogShows() {
        onScreen(category("Nasional", channel("A", BROKEN)))
        val a = player(0, 0)
        // With BROKEN every load fails, and the first five failures are retried quietly.
        waitFor("error dialog") { shownDialog() != null }
        assertEquals(5, a.retryCount)
        // One toast per retry, each naming the error code.
        assertEquals(5, ShadowToast.shownToastCount())
        assertEquals("ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED", ShadowToast.getTextOfLatestToast())
        val message = shownDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The dialog message pairs the numeric code with its name.
        assertTrue(message, message.startsWith("Gagal memutar channel (3003 - ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED)"))
    }

    @Test
    fun withoutANetworkTheFirstErrorShowsTheDialog() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // Marks the default network inactive, so the first error goes straight to the dialog.
        shadowOf(connectivity as ConnectivityManager).setDefaultNetworkActive(false)
        onScreen(category("Nasional", channel("A", BROKEN)))
        val a = player(0, 0)
        waitFor("error dialog") { shownDialog() != null }
        // No retries happen and no toasts show before the dialog.
        assertEquals(0, a.retryCount)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun errorDialogRetriesMovesOnOrExits() {
        onScreen(category("Nasional", channel("A", BROKEN), channel("B", BROKEN)))
        val a = player(0, 0)
        waitFor("error dialog") { shownDialog() != null }
        val first = shownDialog()!!
        assertEquals("Coba lagi", first.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // "Coba lagi" dismisses the dialog and starts over; idle(0) runs the posted work without
        // moving the clock on.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertFalse(first.isShowing)
        // A fresh start: five more quiet retries (five more toasts) before the dialog comes back.
        waitFor("error dialog after retry") { shownDialog() != null }
        assertEquals(5, a.retryCount)
        // The retry count is back to 5 after the reset, while toasts add up over both rounds: 5 +
        // 5.
        assertEquals(10, ShadowToast.shownToastCount())

        shownDialog()!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick() // next channel
        idle(0)
        assertEquals("B", a.playing())
        waitFor("error dialog on B") { shownDialog() != null }
        // The negative button closes the dialog and finishes the activity.
        shownDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0)
        assertNull(shownDialog())
        assertTrue(a.isFinishing)
    }
}
