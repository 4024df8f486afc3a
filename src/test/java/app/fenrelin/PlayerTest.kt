/*
 * Robolectric tests of PlayerActivity. Each test seeds Cache and MyApp as the splash and apps list
 * would, launches the player, and drives it through its views and its ExoPlayer. They cover how
 * playlist JSON becomes season blocks and episode grids, how each source kind builds its episode
 * URL, selection, next and previous, resuming and progress saving, the waiting panel, and the
 * error and retry branches. playFrom swaps in media read from TestServer, a data source the test
 * controls, so that stalls, timeouts and bad containers can be forced.
 */
package app.fenrelin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.ParserException
import androidx.media3.common.Player
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.AsyncLoader
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import com.jakewharton.processphoenix.ProcessPhoenix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PlayerTest : AppTest() {
    /**
     * Holds the last launched player, so that openPlayer can pause, stop and destroy it, in that
     * lifecycle order, before it starts another.
     */
    private lateinit var controller: ActivityController<PlayerActivity>

    /**
     * Loads url through the app's AsyncLoader and blocks in waitUntil until the success callback
     * has set body. The error callback throws AssertionError, so a failed load fails the test.
     */
    private fun fetch(url: String): String {
        var body: String? = null
        AsyncLoader.load(RuntimeEnvironment.getApplication(), url, { body = it }, { throw AssertionError(it) })
        waitUntil { body != null }
        return body!!
    }

    /**
     * Stores what the splash and the apps list store before they start the player, then starts it; a
     * player opened before is closed first, as the apps list's finishAffinity does.
     */
    private fun openPlayer(appId: String, playlist: String? = null, lang: String = "en", params: String? = null): PlayerActivity {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        Cache.saveSelectedLang(lang)
        // Global params are written when the caller passes its own or when none are cached yet.
        // They are stamped with load_GlobalParams set to now, the key whose window ServicesTest
        // checks.
        if (params != null || Cache.getGlobalParams() == null) {
            Cache.saveGlobalParams(params ?: fetch(AdsState.globalParamsUrl()))
            Cache.saveLong("load_GlobalParams", System.currentTimeMillis())
        }
        if (Cache.getAppsList() == null) Cache.saveAppsList(fetch(AdsState.appsUrl()))
        // The cached apps JSON is parsed with a throwaway Activity as context, and the result is
        // handed to MyApp.
        MyApp.setAppItems(Utils.loadAppList(Robolectric.buildActivity(Activity::class.java).get(), false))
        // For playlist, null stores the stub server's playlist for appId, an empty string stores
        // nothing so the playlist is missing, and any other text is stored as given, even if it is
        // not JSON.
        if (playlist != "") Cache.savePlaylist(appId, playlist ?: fetch(AdsState.playlistUrl(appId)))
        Cache.saveSelectedPlaylistId(appId)
        Cache.saveSelectedPlaylistParam("type", "anime")
        Cache.saveSelectedPlaylistParam("title", appId)
        Cache.saveSelectedPlaylistParam("app_lang", "")
        // These are safe calls, so when MyApp has no helper the two assignments are skipped.
        MyApp.getHelper()?.appId = appId
        MyApp.getHelper()?.tubeType = "anime"
        controller = launch(PlayerActivity::class.java)
        return controller.get()
    }

    /** Opens the player and waits until it has selected the first (or saved) episode. */
    private fun openAndSelect(appId: String, playlist: String? = null, lang: String = "en"): PlayerActivity =
        openPlayer(appId, playlist, lang).also { waitUntil { PlayerActivity.selectedPositionEpisodeGlobal != -1 } }

    /**
     * Season blocks have the ids viewSeason1 to viewSeason12 and are looked up by name at run
     * time.
     */
    private fun block(p: Activity, season: Int): View =
        p.findViewById(p.resources.getIdentifier("viewSeason$season", "id", p.packageName))

    private fun grid(p: Activity, season: Int): RecyclerView = block(p, season).findViewById(R.id.listEpisode)

    private fun label(cell: View) = cell.findViewById<TextView>(R.id.episodeNumber).text.toString()

    /**
     * first throws when no cell in that season shows the label, which fails the test.
     */
    private fun cell(p: Activity, season: Int, label: String): View = grid(p, season).children.first { label(it) == label }

    /** "season/episode" of every cell drawn as selected. */
    private fun selectedCells(p: Activity): List<String> {
        // The short idle lets pending selection changes draw before isSelected is read. Only
        // visible blocks are scanned, and each hit is written as season/label, for example 2/1.
        idleFor(50)
        return (1..12).filter { block(p, it).visibility == View.VISIBLE }
            .flatMap { s -> grid(p, s).children.filter { it.isSelected }.map { "$s/" + label(it) } }
    }

    private fun uri(p: PlayerActivity) = p.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * The key is the season number, a dot, and the zero-based index across all seasons. In
     * app_alpha, whose first season has three episodes, the first episode of season 2 is key 2.3.
     */
    private fun cacheKey(p: PlayerActivity) = p.exoPlayer.currentMediaItem?.localConfiguration?.customCacheKey

    private fun subtitle(p: Activity) = p.findViewById<TextView>(R.id.textViewSubTitle).text.toString()

    /**
     * Returns the texts in the newest dialog's window, or an empty list when no dialog has been
     * shown.
     */
    private fun dialogTexts() = latestDialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

    /**
     * The guide overlay is the last GuideView child of the decor view. The result is null once the
     * overlay has been dismissed.
     */
    private fun guide(a: Activity) = (a.window.decorView as ViewGroup).children.lastOrNull { it is GuideView }

    /**
     * Clearing the shadow ConnectivityManager's active network makes the app see no connection.
     */
    private fun goOffline(p: Activity) =
        shadowOf(p.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /** Gives the app's player a media whose bytes come from [source] (a server the test controls). */
    private fun playFrom(p: PlayerActivity, uri: String, source: () -> DataSource) {
        // The URI only names the media item; its bytes are read from whatever source returns.
        p.exoPlayer.setMediaSource(ProgressiveMediaSource.Factory(source).createMediaSource(MediaItem.fromUri(uri)))
        p.exoPlayer.prepare()
    }

    /** A server that sends [data] up to byte [stallAt] and then stops answering, or fails to open with [fail]. */
    private class TestServer(
        private val data: ByteArray = ByteArray(0),
        private val stallAt: Int = data.size,
        private val fail: ((DataSpec) -> IOException)? = null
    ) : BaseDataSource(true) {
        /**
         * pos is the next byte to hand out. open moves it to the requested position, so every seek
         * that reopens the source restarts from there.
         */
        private var pos = 0
        private var uri: Uri? = null
        override fun open(dataSpec: DataSpec): Long {
            // When fail is set, every open throws the exception it builds from the DataSpec,
            // before pos or uri change.
            fail?.let { throw it(dataSpec) }
            uri = dataSpec.uri
            pos = dataSpec.position.toInt()
            return (data.size - pos).toLong()
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            // End of data is checked first, so with the default stallAt equal to data.size the
            // source never stalls.
            if (pos == data.size) return C.RESULT_END_OF_INPUT
            // At or past stallAt the read sleeps for a minute. An interrupt ends the sleep and is
            // rethrown as InterruptedIOException, so it comes out of read as an I/O error.
            if (pos >= stallAt) try { Thread.sleep(60000) } catch (e: InterruptedException) { throw InterruptedIOException() }
            // Each read stops at stallAt. For example, with wav(3) (48044 bytes) and stallAt
            // 42044, the bytes up to 42044 are delivered and the next read stalls.
            val n = minOf(length, stallAt - pos)
            System.arraycopy(data, pos, buffer, offset, n)
            pos += n
            return n
        }

        override fun getUri() = uri
        override fun close() {}
    }

    /** A silent mono 16-bit 8 kHz WAV: Robolectric's audio renderer plays it, unlike the stub's H.264 clip. */
    private fun wav(seconds: Int): ByteArray {
        // 8000 samples a second at 2 bytes each is 16000 bytes a second, so wav(3) holds 48000 PCM
        // bytes after a 44-byte header.
        val pcm = seconds * 16000
        return ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is 36 + pcm. The 16-byte fmt chunk gives format 1 (PCM), 1 channel,
            // 8000 Hz, 16000 bytes a second, block align 2 and 16 bits, and the data chunk length
            // follows it.
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }.array()
    }

    /**
     * The stub app_alpha playlist has three seasons. Only the third season's info icon shows, with
     * the continuing-season drawable, and the first cell of season 1 starts selected and loaded.
     */
    @Test
    fun playlistBecomesSeasonBlocksWithEpisodeGrids() {
        val p = openAndSelect("app_alpha")
        assertEquals(listOf("الموسم الأول", "الموسم الثاني", "الموسم الثالث"),
            (1..3).map { block(p, it).findViewById<TextView>(R.id.textSeason).text.toString() })
        assertEquals(View.GONE, block(p, 4).visibility)
        assertEquals(listOf("1", "2", "3"), grid(p, 1).children.map(::label).toList())
        val icons = (1..3).map { block(p, it).findViewById<ImageView>(R.id.imgInfo) }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), icons.map { it.visibility })
        assertEquals(R.drawable.ic_season_continues, shadowOf(icons[2].drawable).createdFromResId)
        assertEquals(listOf("1/1"), selectedCells(p))
        assertEquals("https://mirror.example/files/alpha_s1/01.mp4", uri(p))
        assertEquals("الموسم الأول - Episode 1 (1)", subtitle(p))
    }

    @Test
    fun eachSourceKindBuildsItsEpisodeUrl() {
        // Each row holds appId, season, the cell label and the expected URL. Rows are grouped by
        // app, so each app is opened once and its cells are clicked in the listed order.
        val expected = """
            app_alpha 1 1 https://mirror.example/files/alpha_s1/01.mp4
            app_alpha 2 2 https://mirror-1.example/files/alpha_s2/alpha_ep2.mp4
            app_alpha 3 2 https://archive.org/download/alpha_s3/02.mp4
            app_bravo 1 1 https://files.catbox.moe/bravoa.mp4
            app_bravo 2 2 https://files.catbox.moe/bravoe.mp4
            app_bravo_ar 1 2 https://pixeldrain.com/api/file/pxbravob
            app_charlie 1 7 https://mirror-3.example/files/charlie_s1/007.mp4
            app_charlie 1 42 https://mirror-3.example/files/charlie_s1/042.mp4
            app_charlie 1 120 https://mirror-3.example/files/charlie_s1/120.mp4
            app_charlie 2 2 https://cdn-dynamic.example/charlie_s2/ep_b.mp4
            app_delta 1 2 https://cdn-dynamic.example/arr/delta_two.mp4
            app_delta 2 1 https://archive.org/download/delta_s2/delta_s2e_a.mp4
            app_echo 1 1 https://stubspace.digitaloceanspaces.com/echo_movie/1.mp4
            app_echo 2 2 https://cdn-custom.example/echo_extra/02.mp4
            app_foxtrot 1 2 https://mirror-2.example/files/foxtrot_s1/2.mp4
            app_hotel 1 1 https://archive.org/download/hotel_movie/hotel_part01.mp4
            app_hotel_ar 1 2 https://mirror-4.example/files/hotel_ar/2.mp4
            app_india 1 5 https://mirror-5.example/files/india_s1/05.mp4
            app_india 1 7 https://mirror-5.example/files/india_s1/07.mp4
        """.trim().lines().map { it.trim().split(" ") }
        for ((appId, rows) in expected.groupBy { it[0] }) {
            val p = openAndSelect(appId)
            // The group key already gives the appId, so the row's first field is skipped.
            for ((_, season, episode, url) in rows) {
                cell(p, season.toInt(), episode).performClick()
                assertEquals("$appId $season $episode", url, uri(p))
            }
            // app_india's first block shows the English title Season 1.
            if (appId == "app_india") assertEquals("Season 1", block(p, 1).findViewById<TextView>(R.id.textSeason).text.toString())
            // In app_bravo's season 2 the info icon is the alert drawable, and tapping it opens a
            // dialog with that season's note.
            if (appId == "app_bravo") {
                val info = block(p, 2).findViewById<ImageView>(R.id.imgInfo)
                assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(info.drawable).createdFromResId)
                info.performClick()
                assertTrue(dialogTexts().contains("الحلقة الثانية مترجمة فقط"))
            }
        }
    }

    @Test
    fun unparsableOrMissingPlaylistShowsError4444() {
        // One playlist is not JSON and the other is never stored, because an empty string tells
        // openPlayer to store nothing.
        for ((appId, stored) in listOf("app_alpha" to "{not json", "app_golf" to "")) {
            val p = openPlayer(appId, stored)
            assertTrue(dialogTexts().contains("Error 4444"))
            // nextStartedActivity is drained until it returns null, so the apps list start is
            // found among all started activities.
            val started = generateSequence { shadowOf(p).nextStartedActivity }.toList()
            assertTrue(started.any { it.component?.className == AppsListActivity::class.java.name })
        }
    }

    @Test
    fun twelveSeasonBlocksAtMostAndTheRestStillPlays() {
        // One season of one episode in folder alpha_s1, repeated 13 times.
        val season = """{"title":"S","source":"tapstore","folder":"alpha_s1","episodes":1,"startWithZero":true}"""
        val p = openAndSelect("app_alpha", "[" + List(13) { season }.joinToString(",") + "]")
        // Only twelve blocks exist, so season 13 has none. Forward from season 12 still reaches
        // it, as key 13.12 (season 13, index 12) shows.
        assertTrue((1..12).all { block(p, it).visibility == View.VISIBLE })
        cell(p, 12, "1").performClick()
        p.findViewById<View>(R.id.imageForward).performClick()
        assertEquals("13.12", cacheKey(p))
    }

    @Test
    fun choosingAnEpisodePlaysItAndItsEndAdvancesToTheNext() {
        val p = openAndSelect("app_alpha")
        // The third cell of season 1 is index 2 across seasons, so its key is 1.2.
        cell(p, 1, "3").performClick()
        assertEquals("https://mirror.example/files/alpha_s1/03.mp4", uri(p))
        assertEquals("1.2", cacheKey(p))
        assertEquals("الموسم الأول - Episode 3 (3)", subtitle(p))
        // Waiting for index 3 means the stub clip played to its end and the player moved on by
        // itself to season 2's first cell. Index 2 is then marked done, and its cell shows the
        // done mark.
        waitUntil { PlayerActivity.selectedPositionEpisodeGlobal == 3 }
        assertTrue(Cache.isEpisodeDone(2))
        assertEquals(View.VISIBLE, cell(p, 1, "3").findViewById<View>(R.id.episodeDone).visibility)
        assertEquals(listOf("2/1"), selectedCells(p))
        assertEquals("2.3", cacheKey(p))
        // Playback goes on after the automatic advance.
        assertTrue(p.exoPlayer.playWhenReady)
        val next = p.findViewById<View>(R.id.imageForward)
        // Next steps within season 2 and then into season 3: from 2/1 to 2/2, then to 3/1.
        next.performClick()
        assertEquals(listOf("2/2"), selectedCells(p))
        next.performClick()
        assertEquals(listOf("3/1"), selectedCells(p))
    }

    @Test
    fun savedEpisodeAndPositionResumeOnOpening() {
        Cache.saveSelectedPlaylistId("app_alpha")
        // The four arguments line up with the getters checked in the progress test: season 2,
        // index 4 across seasons, position 1 within the season, and 1500 ms. So the player opens
        // paused on season 2's second cell.
        Cache.saveSeekState(2, 4, 1, 1500)
        val p = openAndSelect("app_alpha")
        assertEquals("2.4", cacheKey(p))
        assertEquals(1500L, p.exoPlayer.currentPosition)
        assertFalse(p.exoPlayer.playWhenReady)
        assertEquals(listOf("2/2"), selectedCells(p))
    }

    @Test
    fun progressIsSavedEveryFiveSecondsWhilePlaying() {
        val p = openAndSelect("app_alpha")
        waitUntil { p.exoPlayer.playbackState == Player.STATE_READY }
        // COUNTER_TIME_IN_APP advances once per tick. The first tick comes while the player is
        // paused, so the saved position stays -1.
        val ticks = AdsState.COUNTER_TIME_IN_APP
        waitUntil { AdsState.COUNTER_TIME_IN_APP > ticks }
        assertEquals(-1, Cache.getSeekPosition()) // paused: nothing saved
        // After 3.5 s of idle, play is pressed. The next tick saves a time between 1 and 2.5 s for
        // season 1, index 0, position 0.
        idleFor(3500)
        p.findViewById<View>(R.id.exo_play_pause).performClick()
        waitUntil { AdsState.COUNTER_TIME_IN_APP > ticks + 1 }
        assertTrue(Cache.getSeekTime() in 1000L..2500L)
        assertEquals(listOf(1, 0, 0), listOf(Cache.getSeekSeason(), Cache.getSeekEpisode(), Cache.getSeekPosition()))
    }

    @Test
    fun nextAndPreviousCrossSeasonsAndStopAtTheEnds() {
        val p = openAndSelect("app_echo") // a one-episode season, then a two-episode one
        val next = p.findViewById<View>(R.id.imageForward)
        val previous = p.findViewById<View>(R.id.imageRewind)
        // On the first episode only next is enabled; on the last only previous is.
        assertEquals(listOf(true, false), listOf(next.isEnabled, previous.isEnabled))
        next.performClick()
        assertEquals(listOf("2/1"), selectedCells(p))
        // app_echo's season 2 is built from a custom URL, filled in here with 01.
        assertEquals("https://cdn-custom.example/echo_extra/01.mp4", uri(p))
        next.performClick()
        assertEquals(listOf("2/2"), selectedCells(p))
        assertEquals(listOf(false, true), listOf(next.isEnabled, previous.isEnabled))
        previous.performClick()
        previous.performClick()
        assertEquals(listOf("1/1"), selectedCells(p))
        assertEquals(listOf(true, false), listOf(next.isEnabled, previous.isEnabled))

        val rtl = openAndSelect("app_echo", lang = "ar") // right to left: the two buttons swap sides and icons
        val rtlNext = rtl.findViewById<View>(R.id.imageForward)
        assertEquals(listOf(true, false), listOf(rtlNext.isEnabled, rtl.findViewById<View>(R.id.imageRewind).isEnabled))
        rtlNext.performClick()
        rtlNext.performClick()
        // Two steps from 1/1 land on season 2's second cell, index 2.
        assertEquals("2.2", cacheKey(rtl))
        assertEquals(listOf(false, true), listOf(rtlNext.isEnabled, rtl.findViewById<View>(R.id.imageRewind).isEnabled))
    }

    @Test
    fun waitingPanelCyclesItsMessagesAndTheThirdClearsTheCache() {
        val p = openAndSelect("app_alpha")
        waitUntil { p.exoPlayer.playbackState == Player.STATE_READY }
        val cacheDir = File(p.cacheDir, "app_alpha")
        // The stub episode's download has been stored as .exo files in a folder named after the
        // app.
        assertTrue(cacheDir.walk().any { it.name.endsWith(".exo") })
        val clip = wav(3)
        // wav(3) is 48044 bytes. stallAt 42044 lets through 42000 PCM bytes, about 2.6 s of audio
        // at 16000 bytes a second, before the source stops answering.
        playFrom(p, "https://mirror.example/slow.wav") { TestServer(clip, 44 + 42000) }
        waitUntil { p.exoPlayer.playbackState == Player.STATE_READY && p.exoPlayer.isLoading }
        val message = p.findViewById<TextView>(R.id.textWaitingInfo)
        val shown = (1..7).map {
            p.exoPlayer.seekTo(it * 50L) // each seek waits on the stalled download again
            assertEquals(View.VISIBLE, p.findViewById<View>(R.id.linearLayoutWaitingInfo).visibility)
            message.text.toString().also { waitUntil { p.exoPlayer.playbackState == Player.STATE_READY } }
        }
        val (x, y, z) = listOf(R.string.x0, R.string.y0, R.string.z0).map(p::getString)
        // Over seven waits the message is x0 on most of them, y0 on the fourth and z0 on the
        // seventh.
        assertEquals(listOf(x, x, x, y, x, x, z), shown)

        // While offline, a wait shows the check-internet panel in place of the waiting panel.
        goOffline(p)
        p.exoPlayer.seekTo(400)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.linearLayoutCheckInternetStatus).visibility)
        assertEquals(View.GONE, p.findViewById<View>(R.id.linearLayoutWaitingInfo).visibility)

        // Tapping the message while it shows z0 deletes the .exo files and builds a new ExoPlayer.
        // The new player plays the first episode again (key 1.0) and still advances when it ends.
        val old = p.exoPlayer
        message.performClick()
        assertFalse(cacheDir.walk().any { it.name.endsWith(".exo") })
        assertNotSame(old, p.exoPlayer)
        waitUntil { p.exoPlayer.isPlaying }
        assertEquals("1.0", cacheKey(p))
        waitUntil { PlayerActivity.selectedPositionEpisodeGlobal == 1 } // the rebuilt player still advances
    }

    @Test
    fun episodeInItsLastThreeMinutesIsMarkedDone() {
        val p = openAndSelect("app_alpha")
        // A 200 s silent clip replaces the episode's bytes, so positions near its end can be
        // reached.
        playFrom(p, "https://mirror.example/files/alpha_s1/01.mp4") { TestServer(wav(200)) }
        // At 10 s the episode is not done. At 190 s, 10 s before the end and so inside the last
        // three minutes, the next tick marks index 0 as done.
        for ((at, done) in listOf(10_000L to false, 190_000L to true)) {
            p.exoPlayer.seekTo(at)
            waitUntil { p.exoPlayer.playbackState == Player.STATE_READY }
            val ticks = AdsState.COUNTER_TIME_IN_APP
            waitUntil { AdsState.COUNTER_TIME_IN_APP > ticks }
            assertEquals(done, Cache.isEpisodeDone(0))
        }
    }

    @Test
    fun networkFailureRetriesOnceThenReports1605() {
        // The only episode uses a custom source on a host that cannot be reached.
        val down = """[{"title":"S","source":"custom","folder":"f","episodes":1,"customurl":"https://offline.example/EPISODE_ID/FILE_NAME"}]"""
        val p = openAndSelect("app_alpha", down)
        waitUntil { hits("playlists/app_alpha.json").isNotEmpty() } // the retry reloads the playlist
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.linearLayoutCheckInternetStatus).visibility)
        // After the one retry the app restarts itself through ProcessPhoenix.
        assertEquals(ProcessPhoenix::class.java.name, nextStarted(p).component!!.className)

        openAndSelect("app_alpha", down) // after the restart the server is still unreachable
        waitUntil { dialogTexts().contains("Error 1605-1") }
    }

    @Test
    fun badHttpStatusRetriesOnceThenReports1601OrAsksForTheNetwork() {
        val p = openAndSelect("app_bravo")
        cell(p, 1, "3").performClick() // its file is missing on the server
        waitUntil { hits("playlists/app_bravo.json").isNotEmpty() }
        // The first bad status reloads the playlist and restarts. After the restart the same
        // episode shows Error 1601-1, and pressing play while offline shows the toast R.string.m.
        assertEquals(ProcessPhoenix::class.java.name, nextStarted(p).component!!.className)

        val q = openAndSelect("app_bravo")
        cell(q, 1, "3").performClick()
        waitUntil { dialogTexts().contains("Error 1601-1") }
        goOffline(q)
        q.findViewById<View>(R.id.exo_play_pause).performClick()
        waitUntil { latestToast() == q.getString(R.string.m) }
    }

    @Test
    fun missingFileTimeoutsAndMalformedContainerTakeTheirBranches() {
        val p = openAndSelect("app_alpha")
        // A file URI that does not exist gives Error 1600.
        playFrom(p, "file:///missing/01.mp4") { FileDataSource() }
        waitUntil { dialogTexts().contains("Error 1600") }

        // Every open of this source times out. The first three failures show no toast while the
        // user retries with play. After that the toast k0 appears and the app restarts.
        playFrom(p, "https://mirror.example/files/alpha_s1/01.mp4") {
            TestServer(fail = { HttpDataSourceException.createForIOException(SocketTimeoutException(), it, HttpDataSourceException.TYPE_OPEN) })
        }
        repeat(3) {
            waitUntil { p.exoPlayer.playerError != null }
            assertNull(latestToast())
            p.findViewById<View>(R.id.exo_play_pause).performClick() // the user tries again
        }
        waitUntil { latestToast() == p.getString(R.string.k0) }
        assertEquals(ProcessPhoenix::class.java.name, nextStarted(p).component!!.className)

        val old = p.exoPlayer
        // A malformed container makes the app replace its ExoPlayer and play the first episode
        // again (key 1.0).
        playFrom(p, "https://mirror.example/files/alpha_s1/01.mp4") { TestServer(fail = { ParserException.createForMalformedContainer("bad", null) }) }
        waitUntil { p.exoPlayer !== old && p.exoPlayer.isPlaying }
        assertEquals("1.0", cacheKey(p))
    }

    @Test
    fun blockedAppReports0000AndLoadsNothing() {
        // The stub's global params with thisAppIsBlockedGoToDefaultApp switched to true. The
        // replace only matches the stub's exact spacing.
        val params = File("stubs/api/api-host.example/v7-67/global_params.json").readText()
            .replace("\"thisAppIsBlockedGoToDefaultApp\": false", "\"thisAppIsBlockedGoToDefaultApp\": true")
        val p = openPlayer("app_alpha", params = params)
        waitUntil { dialogTexts().contains("Error 0000") }
        // A further second of idle shows that nothing loads after the error: there is no media
        // item and no .mp4 request.
        idleFor(1000)
        assertNull(p.exoPlayer.currentMediaItem)
        assertTrue(hits(".mp4").isEmpty())
    }

    @Test
    fun continuingPlaylistReloadsAtMostOnceAnHour() {
        // A one-season playlist with continues set to true. It makes the continue marker visible
        // and gives the info icon the text Every week.
        val old = """[{"title":"Old","source":"tapstore","folder":"alpha_s1","episodes":1,"continues":true,"info":"Every week"}]"""
        val p = openAndSelect("app_alpha", old)
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.isContinueApp).visibility)
        val refresh = p.findViewById<View>(R.id.refreshPlaylist)
        // The first refresh reloads the playlist from the server, stores it and restarts. A second
        // refresh within the hour only shows refreshWait.
        refresh.performClick()
        assertEquals(ProcessPhoenix::class.java.name, nextStarted(p).component!!.className)
        assertEquals(File("stubs/api/api-host.example/v7-67/playlists/app_alpha.json").readText(), Cache.getPlaylist())
        refresh.performClick()
        assertEquals(p.getString(R.string.refreshWait), latestToast())

        val icon = block(p, 1).findViewById<View>(R.id.imgInfo)
        icon.performClick()
        assertTrue(dialogTexts().contains("Every week"))
        // Confirming a refresh from the info dialog inside the hour also only shows a toast, so
        // there is still one playlist request.
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertEquals(p.getString(R.string.continueSeasonRecentlyRefreshed), latestToast())
        assertEquals(1, hits("playlists/app_alpha.json").size)

        // Setting REFRESH_PLAYLIST back by one hour and 1 ms reopens the window, so the dialog's
        // refresh fetches again and restarts.
        Cache.saveLong("REFRESH_PLAYLIST", System.currentTimeMillis() - 3_600_001)
        icon.performClick()
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertEquals(ProcessPhoenix::class.java.name, nextStarted(p).component!!.className)
        assertEquals(2, hits("playlists/app_alpha.json").size)
    }

    @Test
    fun navigationBarOpensAppsFaqShareAndStore() {
        val p = openAndSelect("app_alpha")
        val bar = p.findViewById<ChipNavigationBar>(R.id.chipNavigationBar)
        // The bar's children 0 to 3 open the apps list, the FAQ, a share intent and the store, in
        // that order.
        bar.getChildAt(0).performClick()
        assertEquals(AppsListActivity::class.java.name, nextStarted(p).component!!.className)
        bar.getChildAt(1).performClick()
        assertEquals(FaqActivity::class.java.name, nextStarted(p).component!!.className)
        bar.getChildAt(2).performClick()
        val share = nextStarted(p)
        val store = "https://play.google.com/store/apps/details?id=" + p.packageName
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text is shareMessage, then a period and a space, then the Play Store web link.
        assertEquals(p.getString(R.string.shareMessage) + ". " + store, share.getStringExtra(Intent.EXTRA_TEXT))
        bar.getChildAt(3).performClick()
        assertEquals("market://details?id=" + p.packageName, nextStarted(p).dataString)

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no store app, only a browser
        val browser = ComponentName("org.example.browser", "Browser")
        shadowOf(p.packageManager).addActivityIfNotPresent(browser)
        shadowOf(p.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        // With no activity for the market scheme but a browser for https, the store button opens
        // the web link instead.
        bar.getChildAt(3).performClick()
        assertEquals(store, nextStarted(p).dataString)
    }

    @Test
    fun guidesShowOneAfterAnotherOnlyOnce() {
        val p = openAndSelect("app_alpha")
        // The ten player guides are listed in the order they appear; tapping one dismisses it and
        // brings up the next.
        val titles = listOf(R.string.guide_title_title, R.string.guide_subtitle_title, R.string.guide_playlist_title,
            R.string.guide_more_apps_title, R.string.guide_faq_title, R.string.guide_share_title, R.string.guide_rating_title,
            R.string.guide_forward_title, R.string.guide_ffwd_title, R.string.guide_play_pause_title).map(p::getString)
        for (title in titles) {
            waitUntil { guide(p) != null }
            assertEquals(title, texts(guide(p)!!).first())
            guide(p)!!.performClick()
        }
        assertNull(guide(p))
        // A second open shows no guide, so the guides are remembered as seen.
        val again = openAndSelect("app_alpha")
        idleFor(500)
        assertNull(guide(again))

        // The apps list has its own tabs guide, which is also shown only once.
        val list = launch(AppsListActivity::class.java).get()
        assertEquals(list.getString(R.string.guide_tabs_title), texts(guide(list)!!).first())
        guide(list)!!.performClick()
        assertNull(guide(launch(AppsListActivity::class.java).get()))
    }
}
