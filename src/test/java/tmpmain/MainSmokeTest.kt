package tmpmain

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import net.obtefen.tv.MainActivity
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MainSmokeTest {
    private fun src(id: String, name: String, sortn: Int) = Source().apply { this.id = id; this.name = name; path = "http://127.0.0.1:9/$id.m3u"; active = true; this.sortn = sortn }
    private fun pl(vararg cats: Pair<String, Int>) = Playlist().apply {
        cats.forEach { (n, c) -> categories.add(Category().apply { name = n; channels = ArrayList((1..c).map { i -> Channel().apply { this.name = "$n TV $i | HD" } }) }) }
    }

    @Test
    fun launch() {
        val cache = HashMap<Source, Playlist>()
        cache[src("1", "Nasional", 1)] = pl("Berita" to 6, "Hiburan" to 3)
        cache[src("2", "Nasional", 2)] = pl("Berita" to 2, "Olahraga" to 4)
        cache[src("3", "Sport  World", 3)] = pl("Sepakbola" to 5)
        Playlist.cached_list = cache
        Playlist.favorites.channels.add(Channel().apply { name = "Fav One" })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val act = controller.get()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        println("MENU " + act.menuPlaylists.map { "${it.code}/${it.name}/${it.sortn}/${it.playlist.categories.map { c -> c.name + ":" + c.channels?.size }}" })
        val b = act.binding
        println("CATS " + b.categoryAdapter?.items?.map { it.name + ":" + it.channels?.size })
        println("GRID " + b.channelAdapter?.itemCount + " list children " + b.categoryList.childCount + " grid children " + b.epgList.childCount)
        println("HEADER '" + b.nowTitle.text + "' status '" + b.statusLabel.text + "' spinner " + b.categorySpinner.adapter?.count)
        println("SHIMMER " + b.shimmerLayout.visibility + " " + b.shimmer.visibility)
        // focus first channel tile -> EPG header
        val first = b.epgList.getChildAt(0)
        val tile = first?.findViewById<View>(net.obtefen.tv.R.id.channel_field)
        tile?.requestFocus()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        println("FOCUS tile=${tile != null} hasFocus=${tile?.hasFocus()} now='${b.nowTitle.text}' onair='${b.onAirText.text}' next='${b.nextText.text}'")
        val root = act.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream("/tmp/main-shot.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // second playlist
        b.categorySpinner.setSelection(1)
        repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        println("CATS2 " + b.categoryAdapter?.items?.map { it.name + ":" + it.channels?.size } + " cached=" + Playlist.cached.categories.size)
        act.showMenu()
        repeat(2) { shadowOf(Looper.getMainLooper()).idle() }
        controller.pause().stop().destroy()
    }
}
