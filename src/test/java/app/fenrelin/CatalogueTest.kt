/*
 * Drives the apps list end to end under Robolectric against the stub server. Most tests start from
 * the splash with a saved language, then read what the tabs, the search and the details dialog
 * show, and what a playlist button stores in Cache and starts. The helpers follow one pattern: act
 * on a view, let the looper run, then read the visible texts through AppTest.texts. Titles are
 * sorted before they are compared, so card order does not matter. A null from shown or tab means
 * the empty label showed instead of the list.
 */
package app.fenrelin

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatalogueTest : AppTest() {

    /** Starts as a user would with a saved language: splash, then the apps list it opens. */
    private fun openList(lang: String): AppsListActivity {
        Cache.saveSelectedLang(lang)
        val splash = launch(SplashActivity::class.java).get()
        // The list is built from the very intent the splash started, so it gets whatever extras
        // the splash put in it.
        return launch(AppsListActivity::class.java, nextStarted(splash)).get()
    }

    private fun item(id: String) = MyApp.getAppItems()!!.first { it.appId == id }

    /** Taps a tab and returns the titles it lists, or null when its empty label shows instead. */
    private fun tab(list: AppsListActivity, position: Int): List<String>? {
        list.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
        return shown(list)
    }

    private fun shown(list: AppsListActivity): List<String>? {
        idleFor(100)
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        val empty = list.findViewById<View>(R.id.empty_list).visibility == View.VISIBLE
        // There are three outcomes: a hidden list with the empty label gives null; a hidden list
        // without the label gives an empty list; a visible list must have the label hidden and an
        // AppsAdapter attached.
        if (recycler.visibility != View.VISIBLE) return if (empty) null else emptyList()
        assertFalse(empty)
        assertTrue(recycler.adapter is adapter.AppsAdapter)
        return texts(recycler).sorted()
    }

    private fun search(list: AppsListActivity, query: String): List<String>? {
        val box = list.findViewById<EditText>(R.id.search_view)
        box.setText(query)
        // Sends the keyboard's search action after the text is set, as pressing search would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return shown(list)
    }

    private fun details(list: AppsListActivity, id: String): View {
        list.appDetails(item(id))
        // The details dialog is the latest one shown; its decor view holds all of its texts and
        // badges.
        return latestDialog()!!.window!!.decorView
    }

    /**
     * A badge counts as shown when its own visibility is VISIBLE; its parents' visibility is not
     * checked here.
     */
    private fun shows(dialog: View, id: Int) = dialog.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun eachTabListsItsItems() {
        val list = openList("en")
        // The first tab shown on a fresh install is anime; items without English are left out.
        assertEquals(listOf("Dawn Stars", "Wind Sword"), shown(list))
        // Tab 0 lists favourites, and there are none on a fresh run, so its empty label shows.
        assertNull(tab(list, 0))
        assertEquals(listOf("Cat Adventures"), tab(list, 2))
        assertNull(tab(list, 3))
        assertEquals(listOf("Moon Trip"), tab(list, 4))
        assertEquals(listOf("Dawn Stars", "بيت الجبل", "فرسان النهر"), tab(list, 5))
        assertEquals(listOf("Dawn Stars", "Moon Trip"), tab(list, 6))
        assertEquals(listOf("Wind Sword", "قلعة الرمال"), tab(list, 7))
        // openList("ar") starts a second list with Arabic saved; its tab 1 lists Arabic titles
        // only.
        assertEquals(listOf("سيف الريح", "فرسان النهر", "نجوم الفجر"), tab(openList("ar"), 1))
    }

    @Test
    fun searchMatchesTagsTitlesAndIds() {
        val list = openList("en")
        // Before any query, tab 8 shows no titles.
        assertEquals(emptyList<String>(), tab(list, 8))
        // Adventure also finds Wind Sword, whose title does not contain the word, so a match on
        // something other than the title counts.
        assertEquals(listOf("Cat Adventures", "Wind Sword"), search(list, "Adventure"))
        // MOON TR matches Moon Trip, so case is ignored and part of a title is enough.
        assertEquals(listOf("Moon Trip"), search(list, "MOON TR"))
        assertEquals(listOf("قلعة الرمال"), search(list, "قلعة الرمال"))
        // An id matches too: app foxtrot, with a space where the id app_foxtrot has an underscore,
        // finds that item.
        assertEquals(listOf("الظل الأخير"), search(list, "app foxtrot"))
        // An empty query lists nothing and shows no toast; only a query with no match shows the
        // no-results toast.
        assertEquals(emptyList<String>(), search(list, ""))
        assertNull(latestToast())
        assertEquals(emptyList<String>(), search(list, "zzz"))
        assertEquals(list.getString(R.string.no_search_results), latestToast())
    }

    @Test
    fun detailsShowTitleAndBadges() {
        val list = openList("en")
        // A tap on a card of the anime tab opens its details.
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { texts(it).contains("Dawn Stars") }.performClick()
        val alpha = latestDialog()!!.window!!.decorView
        // The title line pairs the type label with the Arabic title, even in the English list.
        assertTrue(texts(alpha).contains("Anime: نجوم الفجر"))
        // Expected visibility for each id, in the order listed: for this item only the continues
        // and new badges show.
        assertEquals(listOf(false, true, true, false, false, false, false, false),
            listOf(R.id.container_dubbed, R.id.container_continues, R.id.container_new, R.id.container_favorite,
                R.id.container_blocked, R.id.container_inactive, R.id.btn_playlist_ar, R.id.reward_notice).map { shows(alpha, it) })
        val bravo = details(list, "app_bravo")
        assertTrue(shows(bravo, R.id.container_dubbed) && shows(bravo, R.id.btn_playlist_ar))
        assertTrue(shows(details(list, "app_foxtrot"), R.id.container_blocked))
        val golf = details(list, "app_golf")
        assertTrue(texts(golf).contains("Cartoon: حديقة الأرانب"))
        assertTrue(shows(golf, R.id.container_inactive) && !shows(golf, R.id.container_blocked))

        // The reward notice shows from the fifth click on, every fifth click.
        for ((clicks, notice) in listOf(4 to false, 5 to true, 7 to false, 10 to true)) {
            Cache.saveInt("clickApp", clicks)
            assertEquals("clicks $clicks", notice, shows(details(list, "app_echo"), R.id.reward_notice))
        }
    }

    @Test
    fun removingAFavouriteTakesItOffTabZero() {
        val list = openList("en")
        // The favourite is added straight through Cache, without the dialog.
        Cache.addFavorite(item("app_echo"))
        assertEquals(listOf("Moon Trip"), tab(list, 0))
        val dialog = details(list, "app_echo")
        assertTrue(shows(dialog, R.id.container_favorite))
        dialog.findViewById<View>(R.id.btn_remove_favorite).performClick()
        idleFor(0)
        // Removing closes the details dialog. With the only favourite gone, tab 0 falls back to
        // its empty label, and the stored list becomes an empty string.
        assertFalse(latestDialog()!!.isShowing)
        assertEquals(list.getString(R.string.removed_from_favorites), latestToast())
        assertNull(shown(list))
        assertEquals("", Cache.getFavoriteList())
    }

    @Test
    fun theDubbedButtonOpensItsPlaylistInThePlayer() {
        val list = openList("en")
        // The fifth click shows a reward ad first; the stand-in never fills, so the flow goes on.
        Cache.saveInt("clickApp", 5)
        val dialog = details(list, "app_bravo")
        val shown = latestDialog()!!
        // One tap starts PlayerActivity, saves the dubbed playlist's id and params, adds the item
        // to favourites, counts the click and reports it once to the server.
        dialog.findViewById<AppCompatButton>(R.id.btn_playlist_ar).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted(list).component!!.className)
        // Closed although the list is finishing, so its window does not leak.
        assertFalse(shown.isShowing)
        assertEquals("app_bravo_ar", Cache.getSelectedPlaylistId())
        assertTrue(Cache.getPlaylist()!!.contains("pxbravoa"))
        assertEquals(listOf("anime", "سيف الريح", "ar"), listOf("type", "title", "app_lang").map { Cache.getSelectedPlaylistParam(it) })
        assertEquals("app_bravo", Cache.getFavoriteList())
        // The click counter moved from 5 to 6.
        assertEquals(6, Cache.getInt("clickApp", 0))
        // The report is made on a network thread, so the test waits for its saved flag before it
        // counts the hits.
        waitUntil { Cache.getBoolean("click_app_bravo_ar", false) }
        assertEquals(1, hits("app_click.php?appid=app_bravo_ar").size)
        assertEquals("app_bravo_ar", MyApp.getHelper()!!.appId)
    }

    @Test
    fun thePlainButtonOpensTheOriginalOrShowsError1401() {
        val list = openList("en")
        // app_golf is inactive; its plain button ends in Error 1401 instead of starting the
        // player.
        details(list, "app_golf").findViewById<View>(R.id.btn_playlist).performClick()
        val golf = latestDialog()!!
        waitUntil { latestDialog() is androidx.appcompat.app.AlertDialog }
        assertTrue(texts(latestDialog()!!.window!!.decorView).contains("Error 1401"))
        // The locked details close and their dots timer stops, so a new tap can try again.
        assertFalse(golf.isShowing)
        // Checked by thread name across the whole process.
        waitUntil { Thread.getAllStackTraces().keys.none { it.name == "btnPlaylistTimer" } }
        // Neither an activity was started nor a playlist saved.
        assertNull(shadowOf(list).nextStartedActivity)
        assertEquals("", Cache.getSelectedPlaylistId())

        // The same button on an active item goes through, and its plain playlist leaves app_lang
        // empty.
        details(list, "app_alpha").findViewById<View>(R.id.btn_playlist).performClick()
        assertEquals(PlayerActivity::class.java.name, nextStarted(list).component!!.className)
        assertEquals(listOf("app_alpha", "Dawn Stars", ""),
            listOf(Cache.getSelectedPlaylistId(), Cache.getSelectedPlaylistParam("title"), Cache.getSelectedPlaylistParam("app_lang")))
    }

    @Test
    fun anItemWithoutATitleShowsItsLanguagesTitle() {
        Cache.saveSelectedLang("en")
        // Gson fills only title_en and title_ar, yet title reads Moon, so title is taken from the
        // saved language.
        val item = Gson().fromJson("""{"appId":"x","title_en":"Moon","title_ar":"قمر"}""", AppItem::class.java)
        assertEquals("Moon", item.title)
    }

    @Test
    fun rewardsAddUpUnderOneKey() {
        val list = openList("en")
        // The listener is built directly with an empty callback, so only its reward handling is
        // exercised.
        val listener = RewardAdListener(MaxRewardedAd.getInstance("stub-reward", list), list) {}
        val ad = object : MaxAd { override fun getAdUnitId() = "stub-reward" }
        val reward = object : MaxReward {
            override fun getAmount() = 5
            override fun getLabel() = "coins"
        }
        listener.onUserRewarded(ad, reward)
        listener.onUserRewarded(ad, reward)
        // Two rewards of 5 add up to 10 under reward_ followed by the ad unit id.
        assertEquals(10, Cache.getInt("reward_stub-reward", 0))
    }
}
