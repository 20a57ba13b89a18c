/*
 * Tests how MainActivity keeps its leading Favorit and Multi Screen rows in step with long clicks
 * on channel tiles and with local "MAIN_CALLBACK" broadcasts, whose extra names the command. Each
 * test starts from one category, Nasional, holding TVRI, Sport One and antv. It then checks the
 * row names, the toasts and the channel lists in Playlist. Local broadcasts are posted to the main
 * thread rather than handled in sendBroadcast, so results are awaited instead of read at once.
 */
package net.obtefen.tv

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.playlist.MultiScreenHelper
import java.io.File
import net.obtefen.tv.model.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val f = MainFixture

    @After
    fun clear() = f.clearStatics()

    @Before
    fun reset() {
        f.reset()
        // Tile indices below follow this order: 0 is TVRI, 1 Sport One, 2 antv.
        Playlist.cached_list = hashMapOf(f.source("Nasional", "", 1) to
            f.playlist("Nasional", f.channel("TVRI", "tvri.id"), f.channel("Sport One", "sport.id"), f.channel("antv")))
    }

    /**
     * Row names in display order, with the special rows ahead of Nasional.
     */
    private fun rows() = Playlist.cached.categories.map { it.name }

    private fun longClick(main: MainActivity, i: Int) = f.tile(main.binding.epgList, i).performLongClick()

    @Test
    fun longClickAddsAndRemovesTheFavouritesRow() {
        val main = f.start()
        // Long-clicking TVRI in Nasional adds it, saves Favorite.json and puts Favorit in front.
        longClick(main, 0)
        assertTrue(f.idleUntil { rows() == listOf("Favorit", "Nasional") })
        assertTrue(ShadowToast.showedToast("TVRI ditambahkan ke favorit"))
        assertTrue(File(f.app.filesDir, "Favorite.json").readText().contains("TVRI"))
        // Row 0 now fills the grid: a long click there removes the channel and, the row being empty, the row.
        assertTrue(f.idleUntil { main.binding.channelAdapter?.isFavorites == true })
        longClick(main, 0)
        assertTrue(f.idleUntil { rows() == listOf("Nasional") })
        assertTrue(ShadowToast.showedToast("TVRI dihapus dari favorit"))
        // The adapter must have dropped the emptied row, leaving one item.
        assertEquals(1, main.binding.categoryAdapter!!.itemCount)
    }

    @Test
    fun multiScreenRowFollowsThePlayersBroadcasts() {
        val main = f.start()
        val tvri = Playlist.cached.categories[0].channels!![0]
        // What PlayerActivity does when a channel joins the multi-screen.
        MultiScreenHelper.addToMultiScreen(Playlist.multi_screen, tvri)
        LocalBroadcastManager.getInstance(main)
            .sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REFRESH_MULTISCREEN"))
        assertTrue(f.idleUntil { rows() == listOf("Multi Screen", "Nasional") })
        assertTrue(f.idleUntil { main.binding.channelAdapter?.isMultiScreen == true })
        // In the multi-screen grid a long click removes the channel instead of adding a favourite.
        longClick(main, 0)
        assertTrue(f.idleUntil { rows() == listOf("Nasional") })
        assertTrue(ShadowToast.showedToast("TVRI dihapus dari multi screen"))
        assertTrue(Playlist.multi_screen.channels.isEmpty())
    }

    @Test
    fun favouritesRowIsReusedSortedAndKeptOnce() {
        Playlist.favorites.channels.add(f.channel("TVRI", "tvri.id"))
        val main = f.start()
        assertEquals(listOf("Favorit", "Nasional"), rows())
        // Turned on before the next addition, so the favourites row is kept sorted.
        f.prefs().edit().putBoolean("SORT_FAVORITE", true).commit()
        // Clicking the icon of row 1, Nasional, moves the grid off the favourites, so the tiles
        // below are Nasional's.
        main.binding.categoryList.getChildAt(1).findViewById<android.view.View>(R.id.hdIconView).performClick()
        assertTrue(f.idleUntil { main.binding.channelAdapter?.isFavorites == false })
        longClick(main, 0)
        // TVRI is already a favourite, so this only shows a toast and adds no duplicate.
        assertTrue(ShadowToast.showedToast("TVRI sudah ada di favorit"))
        longClick(main, 2)
        assertTrue(f.idleUntil { f.names(Playlist.cached.categories[0].channels).size == 2 })
        assertEquals(listOf("Favorit", "Nasional"), rows())
        // 'T' sorts before 'a' by code point, so this order is not a plain String sort of the
        // names.
        assertEquals(listOf("antv", "TVRI"), f.names(Playlist.cached.categories[0].channels))
    }

    @Test
    fun broadcastsLeaveAnotherLeadingRowAndFillAnEmptyList() {
        Playlist.favorites.channels.add(f.channel("TVRI", "tvri.id"))
        Playlist.multi_screen.channels.add(f.channel("antv"))
        val main = f.start()
        assertEquals(listOf("Favorit", "Multi Screen", "Nasional"), rows())
        val local = LocalBroadcastManager.getInstance(main)
        // Favorit leads here, so removing the multi-screen row leaves the rows as they are.
        local.sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REMOVE_MULTISCREEN"))
        f.idleUntil { true }
        assertEquals(listOf("Favorit", "Multi Screen", "Nasional"), rows())
        local.sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REMOVE_FAVORITE"))
        // Now Favorit leads, so the remove takes it and Multi Screen moves to the front.
        assertTrue(f.idleUntil { rows() == listOf("Multi Screen", "Nasional") })
        // A new favourite goes in front of the multi-screen row.
        Playlist.favorites.channels.add(f.channel("Sport One"))
        local.sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REFRESH_FAVORITE"))
        assertTrue(f.idleUntil { rows() == listOf("Favorit", "Multi Screen", "Nasional") })
        // With no rows yet, a remove changes nothing and a refresh inserts the favourites row.
        Playlist.cached.categories.clear()
        // The adapter is told the list emptied before the broadcasts arrive.
        main.binding.categoryAdapter!!.notifyDataSetChanged()
        local.sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REMOVE_FAVORITE"))
        local.sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", "REFRESH_FAVORITE"))
        assertTrue(f.idleUntil { rows() == listOf("Favorit") })
    }
}
