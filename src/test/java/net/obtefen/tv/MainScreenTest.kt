/*
 * Drives MainActivity under Robolectric and checks what its playlist menu, category and channel
 * lists, EPG labels and device menu show. MainFixture prepares each case in one of two ways: it
 * writes an activation and a Gson list of Source objects into the app's SharedPreferences, or it
 * preloads Playlist.cached_list. It then starts the activity and runs the main looper until an
 * expected view state appears. Every start makes the device status check, which StandInServer
 * refuses, so start() waits for that logout to finish before a test goes on. The Playlist and
 * ChannelAdapter statics outlive an activity, so they are reset before and after each test, and
 * StandInServer is reset before each test.
 */
package net.obtefen.tv

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.tv.ChannelAdapter
import com.google.gson.Gson
import java.time.Duration
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.DrmLicense
import net.obtefen.tv.model.Favorites
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.MultiScreen
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the main-screen tests share: the stored activation and sources, a preloaded playlist, a settled start. */
object MainFixture {
    /** What the app shows when the stand-in refuses the device status check (ActivityTask 7 -> 5). */
    const val LOGOUT = "Perangkat nonaktif / expired. Silakan aktivasi ulang."
    /** PlaylistParser's default group and channel name and its duplicate separator, as the decoder stand-in gives them. */
    const val GROUP = "ScKit-8f295dabbe8874ccefe6275938b58b26"
    const val NAME = "ScKit-ec9f79cb6dd2bab79d28ddab810ceec4"
    const val SEP = "ScKit-37d8c0dab7397bb0fd4a8229ced0138f"

    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is Context.MODE_PRIVATE. storeActivation writes to this same file and the logout
     * assertions read it, so the name has to match the file the app uses.
     */
    fun prefs() = app.getSharedPreferences("root_tv_legacy_prefs", 0)

    /** Clears what an earlier test left in the app's statics and on the server. */
    fun reset() {
        StandInServer.reset()
        clearStatics()
    }

    /** The app's process-wide state (kept between tests in one sandbox). */
    fun clearStatics() {
        // Each static gets a new instance instead of being emptied in place, so an object an
        // earlier activity still holds is left as it was.
        Playlist.cached = Playlist()
        Playlist.cached_list = HashMap()
        Playlist.favorites = Favorites()
        Playlist.multi_screen = MultiScreen()
        ChannelAdapter.cache.clear()
        ChannelAdapter.lastKey = ""
    }

    /**
     * An empty file gives the path " " (one space) instead of a server URL.
     * storedSourcesFillThePlaylistMenu shows that such a source is left out of the menu, and the
     * preloaded tests use it for entries whose playlist is already in Playlist.cached_list. The id
     * and name are both set to name.
     */
    fun source(name: String, file: String, sortn: Int, active: Boolean = true) = Source().also {
        it.id = name; it.name = name; it.sortn = sortn; it.active = active
        it.path = if (file.isEmpty()) " " else "${StandInServer.BASE}/playlists/$file"
    }

    /** The activation and sources as the activation leaves them in AppSettings(17)'s file. */
    fun storeActivation(vararg sources: Source) {
        // commit() writes synchronously, so the activity built right after reads these values.
        // Called with no arguments, the list is stored as an empty JSON array, which
        // deviceMenuChecksStatusOnlyWithAnActivation relies on.
        prefs().edit().putBoolean("ROOT_ACTIVATED", true)
            .putString("ROOT_ACTIVE_UNTIL", "2026-12-31").putString("SOURCES_PLAYLIST", Gson().toJson(sources.toList()))
            .commit()
    }

    /**
     * The stream URL ends in the length of the name: "TVRI" gives /live/4, so two names of equal
     * length share one URL.
     */
    fun channel(name: String, tvgId: String? = null) =
        Channel().also { it.name = name; it.tvgId = tvgId; it.streamUrl = "${StandInServer.BASE}/live/${name.length}" }

    /**
     * Builds one category holding the given channels in order; with no channels the category is
     * empty, as the "Kosong" entries use.
     */
    fun playlist(category: String, vararg channels: Channel) =
        Playlist().also { it.categories.add(Category().apply { name = category; this.channels = arrayListOf(*channels) }) }

    /** Starts Main and lets the stand-in's refusal of the device status (a logout) run out, so tests go on alike. */
    fun start(): MainActivity {
        // setup() runs create, start and resume before the status check can finish.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue("status check did not end", idleUntil { ShadowToast.showedToast(LOGOUT) })
        // Drops the LoginActivity start that the logout made, so later nextStartedActivity checks
        // see only what the test itself causes.
        shadowOf(app).clearNextStartedActivities()
        return main
    }

    /**
     * Each round moves the main looper's clock 50 ms on, checks done, then sleeps 10 ms of real
     * time so network threads can answer. ms counts wall-clock time, and when it runs out the
     * method returns false rather than failing.
     */
    fun idleUntil(ms: Long = 15_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** The focusable tile of grid item [i] (laid out first). */
    fun tile(list: RecyclerView, i: Int): View {
        // Idling first lets the RecyclerView bind and lay out its items. The !! fails if item i
        // has no view holder, for example when it is scrolled off screen.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.channel_field)!!
    }

    fun names(channels: List<Channel>?) = channels.orEmpty().map { it.name }

    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog, and returns it even if
     * it has been dismissed.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Clicks the row at index with no row view and the index as its id, in whatever dialog was
     * shown last.
     */
    fun chooseItem(index: Int) = dialog().listView.let { it.performItemClick(null, index, index.toLong()) }
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val f = MainFixture

    /**
     * Both hooks clear the statics, so no test leaks a playlist into the next one.
     */
    @Before
    fun reset() = f.reset()

    @After
    fun clear() = f.clearStatics()

    @Test
    fun storedSourcesFillThePlaylistMenu() {
        f.storeActivation(f.source("Nasional", "nasional.m3u", 2), f.source("Olahraga", "olahraga.m3u", 1),
            f.source("Mati", "nasional.m3u", 0, active = false), f.source("Tanpa Alamat", "", 0))
        // Of four stored sources only two are shown: Mati is inactive and Tanpa Alamat has a blank
        // path. The rest are ordered by sortn, Olahraga (1) before Nasional (2), and the first
        // entry's name becomes the title.
        val main = f.start()
        val spinner = main.binding.categorySpinner
        assertTrue(f.idleUntil { spinner.adapter?.count == 2 })
        assertEquals(listOf("Olahraga", "Nasional"), (0..1).map { (spinner.adapter.getItem(it) as MenuPlaylist).name })
        assertEquals("Olahraga", main.binding.nowTitle.text.toString())
    }

    @Test
    fun playlistLoadsIntoCategoriesAndChannels() {
        f.storeActivation(f.source("Nasional", "nasional.m3u", 2))
        val main = f.start()
        // nasional.m3u yields three tiles. All its channels land in one default group, and the
        // second and third channel of the same name get the separator plus 1 and 2 appended.
        assertTrue(f.idleUntil { main.binding.epgList.childCount == 3 })
        val shown = Playlist.cached.categories
        assertEquals(listOf(f.GROUP), shown.map { it.name })
        assertEquals(listOf(f.NAME, f.NAME + f.SEP + 1, f.NAME + f.SEP + 2), f.names(shown[0].channels))
        assertEquals(1, main.binding.categoryList.childCount)
    }

    @Test
    fun focusedChannelShowsNowAndNextFromServer() {
        // With the playlist preloaded under a blank-path source nothing has to be fetched.
        // Focusing the tile asks the server for now and next by the tvg id.
        Playlist.cached_list = hashMapOf(f.source("Nasional", "", 1) to f.playlist("Nasional", f.channel("TVRI", "tvri.id")))
        val main = f.start()
        f.tile(main.binding.epgList, 0).requestFocus()
        assertTrue(f.idleUntil { main.binding.nextText.text.contains("Berikutnya: ") })
        assertEquals("TVRI", main.binding.nowTitle.text.toString())
        // onAirText holds the start and end times as two-digit hours and minutes, followed by "•
        // ON AIR".
        assertTrue(main.binding.onAirText.text.matches(Regex("\\d\\d:\\d\\d - \\d\\d:\\d\\d • ON AIR")))
    }

    @Test
    fun epgLooksUpByNameAndFallsBackToTheTileTitle() {
        Playlist.cached_list = hashMapOf(f.source("Nasional", "", 1) to
            f.playlist("Nasional", f.channel("Sport   One | FHD"), f.channel("Lokal | HD", "lokal.id")))
        val main = f.start()
        // No tvg id: the server finds the channel by the title before "|".
        f.tile(main.binding.epgList, 0).requestFocus()
        assertTrue(f.idleUntil { main.binding.nextText.text.contains("Berikutnya: ") })
        // Runs of spaces collapse to one, and the part after "|" is dropped once the server knows
        // the channel.
        assertEquals("Sport One", main.binding.nowTitle.text.toString())
        // Unknown to the server: title and extra stay.
        f.tile(main.binding.epgList, 1).requestFocus()
        assertTrue(f.idleUntil { main.binding.nextText.text.toString() == "HD" })
        // For the unknown channel the title keeps the part before "|" and the extra after it,
        // spaced as "  |  ", while nextText shows only the extra.
        assertEquals("Lokal  |  HD", main.binding.nowTitle.text.toString())
    }

    @Test
    fun refusedDeviceStatusLogsOut() {
        f.storeActivation(f.source("Nasional", "nasional.m3u", 1))
        // Built without start(), which would consume the logout this test wants to watch.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var login: Intent? = null
        assertTrue(f.idleUntil { login = shadowOf(f.app).nextStartedActivity; login != null })
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
        assertTrue(ShadowToast.showedToast(f.LOGOUT) && main.isFinishing)
        // The logout removes both the activation flag and the stored sources.
        assertFalse(f.prefs().contains("ROOT_ACTIVATED") || f.prefs().contains("SOURCES_PLAYLIST"))
    }

    @Test
    fun deviceMenuChecksStatusOnlyWithAnActivation() {
        val main = f.start()
        // imageButton4 opens the device menu, and entry 0 is the status check. With no activation
        // stored, nothing is started within 500 ms.
        main.binding.imageButton4.performClick()
        f.chooseItem(0)
        assertFalse(f.idleUntil(500) { shadowOf(f.app).nextStartedActivity != null })
        // Stores an activation with an empty source list. The status check now runs, is refused,
        // and the logout clears ROOT_ACTIVATED again.
        f.storeActivation()
        main.binding.imageButton4.performClick()
        f.chooseItem(0)
        assertTrue(f.idleUntil { shadowOf(f.app).nextStartedActivity != null })
        assertFalse(f.prefs().contains("ROOT_ACTIVATED"))
    }

    @Test
    fun deviceReleaseClearsTheActivation() {
        val main = f.start()
        // Stored after start(), because the logout at startup would otherwise clear it.
        f.storeActivation(f.source("Nasional", "nasional.m3u", 1))
        main.binding.imageButton4.performClick()
        // Entry 1 releases the device, and the release goes ahead from the confirmation's negative
        // button.
        f.chooseItem(1)
        f.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(f.idleUntil { ShadowToast.showedToast("Perangkat dilepas dari panel.") })
        val login = shadowOf(f.app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertFalse(listOf("ROOT_ACTIVATED", "ROOT_ACTIVE_UNTIL", "SOURCES_PLAYLIST").any { f.prefs().contains(it) })
    }

    @Test
    fun preloadedPlaylistsMergeBySourceName() {
        // Licences are deduplicated by id: both Sport TV playlists carry "7", and the merged list
        // keeps it once.
        fun licence(id: String) = DrmLicense().apply { this.id = id; type = "clearkey"; key = "k$id" }
        val first = f.playlist("liga satu", f.channel("B")).apply { drmLicenses.add(licence("7")) }
        val second = f.playlist("Liga  Satu ", f.channel("A")).apply { drmLicenses.add(licence("7")); drmLicenses.add(licence("8")) }
        Playlist.cached_list = hashMapOf(
            f.source("Sport  TV", "", 5) to second, f.source("Sport TV", "", 2) to first,
            f.source("Berita", "", 3) to f.playlist("Berita", f.channel("C")),
            f.source(" ", "", 9) to f.playlist("Lain", f.channel("D")),
            f.source("Kosong", "", 1) to f.playlist("Kosong"))
        val main = f.start()
        // "Sport  TV" and "Sport TV" merge into one entry shown as "Sport TV" with sortn 2, the
        // lower of the two. The blank name becomes "Playlist", and Kosong, whose only category is
        // empty, is left out.
        assertEquals(listOf("Sport TV", "Berita", "Playlist"), main.menuPlaylists.map { it.name })
        assertEquals(listOf(2, 3, 9), main.menuPlaylists.map { it.sortn })
        // "liga satu" and "Liga  Satu " merge regardless of case, inner spacing and trailing
        // blank. The sortn 2 source comes first, so its name and its channel B lead, with A after.
        assertEquals(listOf("liga satu"), Playlist.cached.categories.map { it.name })
        assertEquals(listOf("B", "A"), f.names(Playlist.cached.categories[0].channels))
        assertEquals(listOf("7", "8"), Playlist.cached.drmLicenses.map { it.id })
    }

    @Test
    fun panelRefreshRefusedFallsBackToTheLastSources() {
        // The splash preload left nothing to show: the error dialog offers a refresh from the panel.
        Playlist.cached_list = hashMapOf(f.source("Kosong", "", 1) to f.playlist("Kosong"))
        // Built directly: the only preloaded playlist is empty, so the error dialog and the
        // msg_empty_sources label show before the status check ends.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retry = f.dialog().getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.msg_empty_sources), main.binding.errorLabel.text.toString())
        assertTrue(f.idleUntil { ShadowToast.showedToast(f.LOGOUT) })
        // The logout cleared the stored sources, so these are written after it, and the refresh
        // falls back to them.
        f.prefs().edit().putString("SOURCES_PLAYLIST", Gson().toJson(listOf(f.source("news-tv", "nasional.m3u", 1),
            f.source("News TV!", "olahraga.m3u", 1), f.source("Rusak", "hilang.m3u?kode=a/b", 4),
            f.source("Mati", "nasional.m3u", 0, active = false)))).apply()
        retry.performClick()
        // The panel refuses the refresh, so the stored sources load instead. news-tv and News TV!
        // merge into one entry with 3 + 2 = 5 channels, and Mati stays out because it is inactive.
        assertTrue(f.idleUntil { main.binding.channelAdapter?.itemCount == 5 })
        assertTrue(ShadowToast.showedToast("Gagal refresh panel: Perangkat belum aktif"))
        // The merged entry shows the name "News TV!", and Rusak becomes a second entry of its own.
        assertEquals(listOf("News TV!", "Rusak"), main.menuPlaylists.map { it.name })
        // Sources of one entry merge in sortn and name order: News TV! (olahraga, 2) before news-tv (nasional, 3).
        assertEquals(listOf(f.NAME, f.NAME + f.SEP + 1, f.NAME, f.NAME + f.SEP + 1, f.NAME + f.SEP + 2),
            f.names(Playlist.cached.categories.single().channels))
        // An entry whose only source fails: the error snackbar, then the empty state.
        main.binding.categorySpinner.setSelection(1)
        // Rusak's file is missing, so the snackbar names it by file with the query after "?" cut
        // off, and the empty text names the entry.
        val empty = main.getString(R.string.main_playlist_empty, "Rusak")
        assertTrue(f.idleUntil { main.binding.errorLabel.text.toString() == empty })
        assertTrue(f.idleUntil {
            main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString() == "[NOT FOUND] - hilang.m3u" })
        assertEquals(empty, main.findViewById<TextView>(R.id.main_empty_text).text.toString())
        // With nothing loaded there is no category adapter.
        assertNull(main.binding.categoryAdapter)
    }
}
