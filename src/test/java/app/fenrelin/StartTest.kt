/*
 * Runs SplashActivity under Robolectric against the stub server and checks where startup leads:
 * the language dialog on a first run, the hand-off to AppsListActivity or PlayerActivity, and the
 * error code each failing stage shows. Each test seeds Cache (language, global params, load
 * timestamps, selected playlist) before launching, then reads the next started activity, the
 * requests the server logged and any dialog. assertStops is the shared check for a stage that
 * stops: it waits for a showing dialog with the expected title, lets time pass, asserts nothing
 * was started and dismisses the dialog so a later launch in the same test starts clean.
 */
package app.fenrelin

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

class StartTest : AppTest() {

    @Test
    fun firstRunAsksForTheLanguage() {
        val splash = launch(SplashActivity::class.java).get()
        val dialog = latestDialog() as AlertDialog
        assertEquals(splash.getString(R.string.arabic), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(splash.getString(R.string.english), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }

    @Test
    fun choosingALanguageReachesTheAppsListFromTheApi() {
        val splash = launch(SplashActivity::class.java).get()
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("en", Cache.getSelectedLang())
        // nextStarted only reads the intent the splash asked for; Robolectric does not start that
        // activity, so the test launches it itself below.
        val intent = nextStarted(splash)
        assertEquals(AppsListActivity::class.java.name, intent.component!!.className)
        // By the time of the hand-off the splash has requested both the global params and the apps
        // list.
        assertTrue(hits("global_params.json").isNotEmpty() && hits("apps.json").isNotEmpty())

        val list = launch(AppsListActivity::class.java, intent).get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills only after its data arrives, so rows are awaited before their texts are
        // read.
        waitUntil { recycler.childCount > 0 }
        assertTrue(texts(recycler).contains("Dawn Stars"))
    }

    @Test
    fun choosingArabicSavesItAndContinues() {
        val splash = launch(SplashActivity::class.java).get()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("ar", Cache.getSelectedLang())
        assertEquals(AppsListActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun aSelectedPlaylistIsRefreshedAndThePlayerOpens() {
        // As switchHelper leaves it after the dubbed button of app_bravo.
        Cache.saveSelectedLang("en")
        Cache.saveSelectedPlaylistId("app_bravo_ar")
        Cache.saveSelectedPlaylistParam("type", "anime")
        Cache.saveSelectedPlaylistParam("title", "سيف الريح")
        Cache.saveSelectedPlaylistParam("app_lang", "ar")
        MyApp.getHelper()!!.appId = "app_bravo_ar"

        val splash = launch(SplashActivity::class.java).get()
        val title = splash.findViewById<TextView>(R.id.title_text).text.toString()
        // Expected title: the type param shown as "Anime:", then the title param, then a suffix in
        // parentheses.
        assertEquals("Anime: سيف الريح (\u062d\u0644\u0642\u0627\u062a \u0645\u062f\u0628\u0644\u062c\u0629)", title)
        assertEquals(PlayerActivity::class.java.name, nextStarted(splash).component!!.className)
        // The cached playlist is fetched again, exactly once, on launch rather than reused as it
        // is.
        assertEquals(1, hits("playlists/app_bravo_ar.json").size)
        assertTrue(Cache.getPlaylist()!!.contains("pxbravoa"))
    }

    @Test
    fun eachFailingStageShowsItsCode() {
        Cache.saveSelectedLang("en")
        // Global params whose version the API lacks: their own refresh fails.
        Cache.saveGlobalParams("""{"apiVersion":"v0-00"}""")
        assertStops(launch(SplashActivity::class.java).get(), "Error 1110")

        // Fresh global params (45-minute window) of that version: the apps list fails.
        Cache.saveLong("load_GlobalParams", System.currentTimeMillis())
        assertStops(launch(SplashActivity::class.java).get(), "Error 1111")

        // Good params, a fresh apps list (1-day window) and a playlist the API lacks.
        Cache.saveGlobalParams("{}")
        Cache.saveLong("load_APPLIST", System.currentTimeMillis())
        Cache.saveSelectedPlaylistId("app_zulu")
        MyApp.getHelper()!!.appId = "app_zulu"
        assertStops(launch(SplashActivity::class.java).get(), "Error 1112")
        // The 1112 dialog body carries the status of the failed playlist fetch; the stub server
        // answers 404 for any file it lacks.
        assertEquals("HTTP 404", latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString())
        // One request for the missing playlist: the failure is shown, not retried.
        assertEquals(1, hits("playlists/app_zulu.json").size)
    }

    @Test
    fun onlyStoreInstallsPassTheSourceCheck() {
        Cache.saveSelectedLang("en")
        Cache.saveGlobalParams("""{"checkInstalledSource":true}""")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // No installer is recorded for the package, so the source check fails.
        pm.setInstallSourceInfo("app.fenrelin", null, null)
        assertStops(launch(SplashActivity::class.java).get(), "Error 9999")
        // The source check stops startup before any request, so the server log stays empty.
        assertTrue(StubServer.hits().isEmpty())

        // With com.android.vending recorded as the installer, the check passes.
        pm.setInstallSourceInfo("app.fenrelin", null, "com.android.vending")
        val splash = launch(SplashActivity::class.java).get()
        assertEquals(AppsListActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    /** The splash shows an error dialog saying [title] and never moves on. */
    private fun assertStops(splash: SplashActivity, title: String) {
        // isShowing keeps an earlier, dismissed dialog from matching, so each call waits for a new
        // one.
        waitUntil { latestDialog()?.isShowing == true && texts(latestDialog()!!.window!!.decorView).contains(title) }
        // Lets 2.5 s pass so that any delayed hand-off would have happened before the check below.
        idleFor(2500)
        assertNull(shadowOf(splash).nextStartedActivity)
        latestDialog()!!.dismiss()
    }
}
