/*
 * Robolectric tests of the FAQ screen. The first test checks that a launch before any fetch shows
 * the texts 123 and 456, that a list fetched through Utils.refreshFaqList is cached and shown on
 * the next launch, and that tapping an item's title opens and closes it. The second test checks
 * the refetch window: it back-dates the stored load time and counts the requests for faq.json.
 */
package app.fenrelin

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.utils.Cache
import app.fenrelin.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FaqTest : AppTest() {

    /**
     * The list is filled after launch, so this waits until the RecyclerView has laid out at least
     * one row before callers read childCount or texts.
     */
    private fun shownList(faq: FaqActivity): RecyclerView {
        val recycler = faq.findViewById<RecyclerView>(R.id.recyclerList)
        waitUntil { recycler.childCount > 0 }
        return recycler
    }

    @Test
    fun faqScreenShowsTheFetchedListAndATapOpensAndClosesAnItem() {
        Cache.saveSelectedLang("en")
        val empty = launch(FaqActivity::class.java).get()
        assertEquals(listOf("123", "456"), texts(shownList(empty)))

        // The fetched list is only checked on a fresh launch, after Cache.getFaqList shows it has
        // been stored.
        Utils.refreshFaqList(empty)
        waitUntil { Cache.getFaqList() != null }
        val recycler = shownList(launch(FaqActivity::class.java).get())
        // The inactive fourth item is left out.
        assertEquals(3, recycler.childCount)
        assertTrue(texts(recycler).contains("كيف أضيف إلى المفضلة؟"))

        val item = recycler.getChildAt(0)
        // The click handler and the animated height belong to the parents of faqTitle and faqText,
        // so those containers are used. A content height of 0 means the item is closed.
        val title = item.findViewById<View>(R.id.faqTitle).parent as View
        val content = item.findViewById<View>(R.id.faqText).parent as View
        val arrow = item.findViewById<View>(R.id.arrow)
        assertEquals(0, content.layoutParams.height)
        title.performClick()
        // The 1100 ms idle lets the animation finish before height and rotation are read. The
        // second click returns the item to height 0 and rotation 0.
        idleFor(1100)
        assertTrue(content.layoutParams.height > 0)
        assertEquals(180f, arrow.rotation)
        title.performClick()
        idleFor(1100)
        assertEquals(0, content.layoutParams.height)
        assertEquals(0f, arrow.rotation)
    }

    @Test
    fun faqListIsFetchedAtMostOnceInSevenDays() {
        val faq = launch(FaqActivity::class.java).get()
        Utils.refreshFaqList(faq)
        waitUntil { Cache.getFaqList() != null }
        // The last load is set to six days ago, which is inside the window, so no second request
        // is made. The 500 ms sleep gives any request time to show up before the count of one is
        // checked.
        Cache.saveLong("load_FAQLIST_5", System.currentTimeMillis() - 6 * 86400000L)
        Utils.refreshFaqList(faq)
        Thread.sleep(500)
        assertEquals(1, hits("faq.json").size)

        // Seven days and one minute ago is past the window, so a second faq.json request follows.
        Cache.saveLong("load_FAQLIST_5", System.currentTimeMillis() - 7 * 86400000L - 60000)
        Utils.refreshFaqList(faq)
        waitUntil { hits("faq.json").size == 2 }
    }
}
