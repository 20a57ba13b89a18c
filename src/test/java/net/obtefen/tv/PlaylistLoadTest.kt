/*
 * Runs the playlist loader, AppSettings(18), over lists of Source objects and records what it
 * reports through a PlaylistLoadListener, then checks PlaylistParser directly on marker lines.
 * Each loader test goes through load, which sets up and starts a fresh loader and returns the
 * recorder. The test then idles with f.idleUntil until the recorded events show a completion or a
 * result. Heard keeps the events as strings in arrival order and the parsed playlists by source
 * name, and streams flattens a playlist into its stream URLs so orders can be compared.
 * MainFixture is reset before each test and f.clearStatics runs after it.
 */
package net.obtefen.tv

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.extra.PlaylistParser
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.AppSettings

/** AppSettings(18) (the playlist loader) and PlaylistParser, on the stand-in's playlists; markers are the decoder stand-in's tokens. */
@RunWith(RobolectricTestRunner::class)
class PlaylistLoadTest {
    private val f = MainFixture
    private val header = "ScKit-3c9c5d8197dd1b04b22650c5c4a8e4ac"
    private val entry = "ScKit-2dfa8b07f0db3ec4d95c814700733459"
    private val groupLine = "ScKit-906d33e76ff4070136000245d79fcbc1"
    /** nasional.m3u: header, then entry / stream line pairs (streams s1, s1, s2). */
    private val nasional = File("stubs/data/playlists/nasional.m3u").readLines()
    private val s1 = nasional[2]
    private val s2 = nasional[6]

    /** What the loader tells its listener, in order. */
    private class Heard : PlaylistLoadListener {
        val events = ArrayList<String>()
        val playlists = HashMap<String, Playlist>()
        override fun onStart(source: String) { events += "start " + source.substringAfterLast('/') }
        override fun onComplete() { events += "complete" }
        override fun onError(source: String, error: String) { events += "error " + source.substringAfterLast('/') + ": " + error }
        override fun onResult(source: Source, playlist: Playlist?) { events += "result " + source.name; playlists[source.name] = playlist!! }
    }

    /**
     * Builds a new loader on every call and hands it the sources and the recorder. notifyComplete
     * decides whether onComplete is reported at the end, which completionIsReportedOnlyWhenAsked
     * checks.
     */
    private fun load(notifyComplete: Boolean, vararg sources: Source): Heard {
        val heard = Heard()
        AppSettings(18).apply { setup(sources.toList(), heard); execute(notifyComplete) }
        return heard
    }

    private fun streams(p: Playlist?) = p!!.categories.flatMap { it.channels!! }.map { it.streamUrl }

    @After
    fun clear() = f.clearStatics()

    @Before
    fun reset() = f.reset()

    @Test
    fun loaderDownloadsAndParsesEachActiveSource() {
        val heard = load(true, f.source("Nasional", "nasional.m3u", 1), f.source("Olahraga", "olahraga.m3u", 2),
            f.source("Mati", "nasional.m3u", 3, active = false), f.source("Tanpa Alamat", "", 4))
        assertTrue(f.idleUntil { "complete" in heard.events })
        assertEquals(listOf("start nasional.m3u", "start olahraga.m3u"), heard.events.take(2))
        assertEquals(setOf("result Nasional", "result Olahraga", "complete"), heard.events.drop(2).toSet())
        // There are five events in all: two starts, two results and one completion, with the
        // completion at index 4, the last. The inactive source and the one with an empty path are
        // never started.
        assertEquals(listOf(5, 4), listOf(heard.events.size, heard.events.lastIndexOf("complete")))
        assertEquals(listOf(s1, s1, s2), streams(heard.playlists["Nasional"]))
        assertEquals(listOf(s2, s1), streams(heard.playlists["Olahraga"]))
    }

    @Test
    fun loaderReportsEachFailingSourceAndStillCompletes() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        for ((path, body) in listOf("/kosong.m3u" to "", "/header.m3u" to "$header\n\n$entry\n")) {
            // Each handler answers 200. With HttpServer a length of -1 means no body, while 0
            // would mean a chunked body of any length, so the empty body has to use -1.
            server.createContext(path) { ex ->
                ex.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
        }
        server.start()
        // Opening a ServerSocket on port 0 and closing it again gives a port that nothing listens
        // on, so the request to tutup.m3u cannot connect.
        val closed = ServerSocket(0).use { it.localPort }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val urls = listOf("$base/kosong.m3u", "$base/header.m3u", "${StandInServer.BASE}/playlists/hilang.m3u",
                "http://127.0.0.1:$closed/tutup.m3u", "bukan-alamat.m3u")
            val heard = load(true, *urls.map { url -> f.source(url, "", 1).apply { path = url } }.toTypedArray())
            assertTrue(f.idleUntil { "complete" in heard.events })
            val errors = heard.events.filter { it.startsWith("error") }.associate { it.substring(6).split(": ", limit = 2).let { (k, v) -> k to v } }
            assertEquals(setOf("kosong.m3u", "header.m3u", "hilang.m3u", "tutup.m3u", "bukan-alamat.m3u"), errors.keys)
            assertEquals("ScKit-4a130d4047bce1e54c23da434bf62282", errors["kosong.m3u"])
            assertEquals("ScKit-ba5b3a9538a9748b0a2ae4a7e13718a7", errors["header.m3u"])
            assertEquals("Not Found", errors["hilang.m3u"])
            assertEquals("complete", heard.events.last())
            // There are eleven events: a start for each of the five sources, the non-URL one
            // included, then five errors and one completion.
            assertEquals(11, heard.events.size)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun completionIsReportedOnlyWhenAsked() {
        // With only an inactive source, the completion is already recorded when load returns, with
        // no idling, and it is the only event.
        assertEquals(listOf("complete"), load(true, f.source("Mati", "nasional.m3u", 1, active = false)).events)
        val heard = load(false, f.source("Nasional", "nasional.m3u", 1))
        assertTrue(f.idleUntil { "result Nasional" in heard.events })
        f.idleUntil { true }
        assertFalse("complete" in heard.events)
    }

    @Test
    fun parserNumbersDuplicatesAndDropsEntriesWithoutStream() {
        // An entry followed by another entry has no stream and is dropped; a group line keeps the entry after it;
        // a line that is no marker (a plain address) is skipped.
        val text = listOf(header, "", entry, entry, s1, groupLine, entry, s2, "http://contoh/siaran.m3u8", entry, s1)
        val playlist = PlaylistParser.parsePlaylist(text.joinToString("\n"))
        assertEquals(listOf(f.GROUP), playlist.categories.map { it.name })
        // Repeated names get f.SEP and a count from 1. The entry with s1 keeps NAME, the one with
        // s2 becomes NAME+SEP+1 and the last one NAME+SEP+2, and all three sit in f.GROUP.
        assertEquals(listOf(f.NAME, f.NAME + f.SEP + 1, f.NAME + f.SEP + 2), f.names(playlist.categories[0].channels))
        assertEquals(listOf(s1, s2, s1), streams(playlist))
        assertFalse(PlaylistParser.isEmpty(playlist))
    }

    @Test
    fun parserEmptyCases() {
        val error = runCatching { PlaylistParser.parsePlaylist(null) }.exceptionOrNull()
        assertEquals("ScKit-d42152995a4dd4f6b692af8f641d2716", error?.message)
        assertTrue(PlaylistParser.isEmpty(PlaylistParser.parsePlaylist("$header\n$entry\n$groupLine")))
        assertTrue(PlaylistParser.isEmpty(null))
        // A named category with no channels still counts as empty, so isEmpty looks at channels
        // rather than at the number of categories.
        assertTrue(PlaylistParser.isEmpty(Playlist().apply { categories.add(Category().apply { name = "Kosong" }) }))
    }
}
