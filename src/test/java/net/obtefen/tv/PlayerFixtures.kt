package net.obtefen.tv

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.MultiScreen
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** What the player and multi-view tests share: the playlist on screen, the player's start, waiting, popups. */
object PlayerFixtures {
    /** A stream the player shows (the stand-in's PNG: an image item that reaches READY, ends and restarts). */
    val IMAGE = "${StandInServer.BASE}/images/logo_tvri.png"
    /** A stream no extractor reads (the stand-in's M3U text): every load fails with a parsing error. */
    val BROKEN = "${StandInServer.BASE}/playlists/nasional.m3u"

    /**
     * IMAGE is the default, so a channel plays unless a test says otherwise.
     */
    fun channel(name: String, url: String = IMAGE) = Channel().apply { this.name = name; streamUrl = url }

    fun category(name: String, vararg channels: Channel) =
        Category().apply { this.name = name; this.channels = arrayListOf(*channels) }

    /** Sets the playlist MainActivity would have on screen and an empty multi-screen. */
    fun onScreen(vararg categories: Category) {
        // The multi-screen list is emptied too, so no picks carry over between tests.
        Playlist.cached = Playlist().apply { this.categories.addAll(categories) }
        Playlist.multi_screen = MultiScreen()
    }

    /** Leaves the app-wide playlist state as a fresh start has it (tests share one class loader). */
    fun forget() = onScreen()

    /** Starts the player the way the grid does: PlayData(category, channel) in "PLAYER_PARCELABLE". */
    fun startPlayer(category: Int, channel: Int): ActivityController<PlayerActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
            .putExtra(PlayerActivity.PLAYER_PARCELABLE, PlayData(category, channel))
        // setup() takes the activity to resumed, as a real start does.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper (and lets the player's threads work) until [done], at most 15 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        // The deadline is wall time; each round advances the looper clock 50 ms and sleeps 10 ms
        // so the player's threads can work.
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Null when the latest dialog is not an AlertDialog or is no longer showing.
     */
    fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Clicks the entry [title] of the popup menu shown last (as a user picks it from the list). */
    fun clickPopupItem(title: String) {
        idle()
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The menu's ListView sits somewhere inside the popup's content view; fail() throws, so
        // nothing after it runs.
        val list = findList(window?.contentView) ?: return fail("no popup menu shown")
        val position = (0 until list.adapter.count).firstOrNull {
            (list.adapter.getItem(it) as MenuItem).title == title
        } ?: return fail("no popup entry $title")
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    /** Titles of the last popup menu's entries, "*" marking the checked one. */
    fun popupTitles(): List<String> {
        val list = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView) ?: return emptyList()
        return (0 until list.adapter.count).map {
            val item = list.adapter.getItem(it) as MenuItem
            (if (item.isChecked) "*" else "") + item.title
        }
    }

    /**
     * Depth-first search that returns the first ListView it finds, or null if there is none.
     */
    private fun findList(view: View?): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
