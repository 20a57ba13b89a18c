/*
 * Opens the search dialog from the main screen over one cached playlist and one favourite, then
 * types queries and checks the results, the player that gets started and the handling of
 * favourites. reset fills Playlist.favorites and Playlist.cached_list before it starts the main
 * screen, and keeps the single SearchDialogFragment. find types a query, sends a key, idles and
 * returns the dialog's adapter.
 */
package net.obtefen.tv

import android.view.KeyEvent
import android.view.View
import app.settings.SearchDialogFragment
import app.tv.ChannelListAdapter
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val f = MainFixture
    private lateinit var search: SearchDialogFragment

    @After
    fun clear() = f.clearStatics()

    @Before
    fun reset() {
        f.reset()
        // A favourite (row 0 on screen) is not searched again, and the indexes stay those of Playlist.cached.
        Playlist.favorites.channels.add(f.channel("Sport One", "sport.id"))
        Playlist.cached_list = hashMapOf(f.source("Nasional", "", 1) to
            f.playlist("Nasional", f.channel("TVRI", "tvri.id"), f.channel("Sport One", "sport.id"), f.channel("SPORTS 2")))
        val main = f.start()
        main.binding.imageButton1.performClick()
        f.idleUntil { true }
        search = main.supportFragmentManager.fragments.filterIsInstance<SearchDialogFragment>().single()
    }

    /**
     * The key is sent as ACTION_DOWN only. The tests show that both ENTER and DPAD_DOWN start a
     * search.
     */
    private fun find(text: String, key: Int = KeyEvent.KEYCODE_ENTER): ChannelListAdapter {
        val input = search.binding!!.searchInput
        input.setText(text)
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        f.idleUntil { true }
        return search.searchAdapter
    }

    @Test
    fun searchFindsChannelsAndPlaysTheChosenOne() {
        // Spaces are trimmed and letter case is ignored, so " sport " matches "Sport One" and
        // "SPORTS 2". "Sport One" is listed once even though it is also a favourite.
        val found = find(" sport ")
        assertEquals(listOf("Sport One", "SPORTS 2"), f.names(found.filteredChannels))
        assertEquals(View.VISIBLE, search.binding!!.resultList.visibility)
        f.tile(search.binding!!.resultList, 1).performClick()
        val player = shadowOf(f.app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        val data = player.getParcelableExtra<PlayData>("PLAYER_PARCELABLE")!!
        // Index 1 is the Nasional category, which follows the favourites at 0 in Playlist.cached.
        // Index 2 is the place of SPORTS 2 in it: TVRI is 0 and Sport One is 1.
        assertEquals(listOf(1, 2), listOf(data.categoryIndex, data.channelIndex))
    }

    @Test
    fun noMatchOrBlankQueryShowsNothingAndKeepsTheInput() {
        for (text in listOf("mnc", "   ")) {
            // Cleared each round so that getTextOfLatestToast reads this query's toast. A blank
            // query behaves like one with no match.
            ShadowToast.reset()
            val found = find(text, KeyEvent.KEYCODE_DPAD_DOWN)
            assertEquals(0, found.itemCount)
            assertEquals("Channel tidak ditemukan", ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, search.binding!!.resultList.visibility)
            assertTrue(search.browsing)
        }
        find("tvri")
        search.binding!!.clearButton.performClick()
        assertEquals(0, search.searchAdapter.itemCount)
        assertEquals("", search.binding!!.searchInput.text.toString())
    }

    @Test
    fun longClickOnAResultAddsAFavourite() {
        find("tvri")
        f.tile(search.binding!!.resultList, 0).performLongClick()
        // The new favourite is appended after Sport One in the first category of Playlist.cached.
        assertTrue(f.idleUntil { f.names(Playlist.cached.categories[0].channels) == listOf("Sport One", "TVRI") })
        assertTrue(ShadowToast.showedToast("TVRI ditambahkan ke favorit"))
        f.tile(search.binding!!.resultList, 0).performLongClick()
        assertTrue(ShadowToast.showedToast("TVRI sudah ada di favorit"))
        // The second long click adds nothing, so the list stays at two.
        assertEquals(2, Playlist.favorites.channels.size)
    }
}
