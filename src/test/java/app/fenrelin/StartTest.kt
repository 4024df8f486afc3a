package app.fenrelin

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.utils.Cache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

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
        val intent = nextStarted(splash)
        assertEquals(AppsListActivity::class.java.name, intent.component!!.className)
        assertTrue(hits("global_params.json").isNotEmpty() && hits("apps.json").isNotEmpty())

        val list = launch(AppsListActivity::class.java, intent).get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { recycler.childCount > 0 }
        assertTrue(texts(recycler).contains("Dawn Stars"))
    }
}
