/*
 * Robolectric tests of the work done around the screens: the splash's timed refresh of global
 * params and the apps list, clearing a window after a failed refresh, interstitial timing in the
 * player, the review threshold, the install referrer read, and ad event reporting. Time windows
 * are tested by back-dating timestamps in Cache under their keys and counting the recorded
 * requests with hits. splashOnce and splashError launch the splash, then read the activity it
 * started or the dialog it showed.
 */
package app.fenrelin

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import app.fenrelin.helper.AdEventTracker
import app.fenrelin.helper.ReviewHelper
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class ServicesTest : AppTest() {
    private val minute = 60000L
    private fun now() = System.currentTimeMillis()

    /** Starts the splash and waits until it moves on to the next screen. */
    private fun splashOnce() = nextStarted(launch(SplashActivity::class.java).get())

    /**
     * Remembers the dialog shown before and waits for a different one that is showing, so an
     * earlier error dialog is not read again.
     */
    private fun splashError(): List<String> {
        val before = latestDialog()
        launch(SplashActivity::class.java)
        waitUntil { latestDialog() != before && latestDialog()?.isShowing == true }
        return texts(latestDialog()!!.window!!.decorView)
    }

    /** What the apps list stores before it opens a playlist, then the splash that opens the player. */
    private fun startPlayer(): PlayerActivity {
        Cache.saveSelectedLang("en")
        Cache.saveSelectedPlaylistId("app_alpha")
        Cache.saveSelectedPlaylistParam("type", "anime")
        MyApp.getHelper()!!.appId = "app_alpha"
        MyApp.getHelper()!!.tubeType = "anime"
        // The splash runs first, and the player is launched with the intent the splash started.
        return launch(PlayerActivity::class.java, splashOnce()).get()
    }

    @Test
    fun splashRefreshesParamsAndAppsListWithinTheirWindows() {
        Cache.saveSelectedLang("en")
        splashOnce()
        assertFalse(MyApp.getGlobalParams().hideSplashImages)
        assertTrue(MyApp.getAppItems()!!.any { it.appId == "app_india" })

        // Stamps 44 minutes and 23 hours old are still inside their windows, so neither is
        // refetched. At 46 minutes and 25 hours both are fetched a second time.
        Cache.saveLong("load_GlobalParams", now() - 44 * minute)
        Cache.saveLong("load_APPLIST", now() - 23 * 60 * minute)
        splashOnce()
        assertEquals(1, hits("global_params.json").size)
        assertEquals(1, hits("v7-67/apps.json").size)

        Cache.saveLong("load_GlobalParams", now() - 46 * minute)
        Cache.saveLong("load_APPLIST", now() - 25 * 60 * minute)
        splashOnce()
        assertEquals(2, hits("global_params.json").size)
        assertEquals(2, hits("v7-67/apps.json").size)
    }

    @Test
    fun aFailedRefreshClearsItsWindow() {
        Cache.saveSelectedLang("en")
        // apiVersion v0 sends the load to a v0 path, where it fails with 1110 and
        // load_GlobalParams is reset to 0. The next splash therefore tries again, making two v0
        // requests.
        Cache.saveGlobalParams("""{"apiVersion":"v0"}""")
        assertTrue(splashError().any { it.contains("1110") })
        assertEquals(0L, Cache.getLong("load_GlobalParams"))
        splashError()
        assertEquals(2, hits("v0/global_params.json").size)

        // The params are stamped fresh but the apps list is 25 hours old, so only the apps list is
        // loaded; that load fails with 1111 and its stamp is reset.
        Cache.saveLong("load_GlobalParams", now())
        Cache.saveLong("load_APPLIST", now() - 25 * 60 * minute)
        assertTrue(splashError().any { it.contains("1111") })
        assertEquals(0L, Cache.getLong("load_APPLIST"))
    }

    @Test
    fun playerRunsWithoutDeviceServicesAndLoadsInterstitialsByInterval() {
        // The fourth open: OneSignal is set up and the first ad load comes after 15 s.
        repeat(3) { Cache.incrementFirstOpenCount(true) }
        // The last interstitial was 9 minutes ago, so the load after 15 s leaves the stamp
        // unchanged.
        Cache.saveLong("INTERSTITIAL_ADS", now() - 9 * minute)
        val player = startPlayer()
        waitUntil { hits("faq.json").isNotEmpty() }
        idleFor(16000)
        assertTrue(now() - Cache.getLong("INTERSTITIAL_ADS") > 9 * minute)

        // With the stamp 11 minutes old, the next 31 s rewrite it, and the new stamp is between 7
        // and 8 minutes old. The player does not finish.
        Cache.saveLong("INTERSTITIAL_ADS", now() - 11 * minute)
        idleFor(31000)
        val age = now() - Cache.getLong("INTERSTITIAL_ADS")
        assertTrue(age >= 7 * minute && age < 8 * minute)
        assertFalse(player.isFinishing)
    }

    @Test
    fun reviewIsAskedForAfterMoreThanFifteenClicks() {
        // Without the Play Store the request fails, and the app logs the failure.
        fun failedRequests() = ShadowLog.getLogsForTag("Error: ").size
        val faq = launch(FaqActivity::class.java).get()
        repeat(15) { Cache.incrementClickCount(true) }
        // Fifteen clicks make no request. The sixteenth does, and the request fails without the
        // Play Store and is logged once under the tag Error: .
        ReviewHelper.requestReview(faq)
        Cache.incrementClickCount(true)
        ReviewHelper.requestReview(faq)
        waitUntil { failedRequests() > 0 }
        // The extra second of idle gives a second logged failure time to show up; none does.
        idleFor(1000)
        assertEquals(1, failedRequests())
    }

    @Test
    fun installReferrerIsReadOnceWhenThePlayStoreAnswers() {
        // A Play Store whose referrer service answers; the other tests run without one.
        var reads = 0
        val service = object : IGetInstallReferrerService.Stub() {
            // Each call to c counts as one read of the referrer.
            override fun c(args: Bundle) = Bundle().apply { reads++; putString("install_referrer", "utm_source=test") }
        }
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = store.packageName
                versionCode = 80837300
                applicationInfo = ApplicationInfo().apply { packageName = store.packageName }
            })
            addServiceIfNotPresent(store)
            addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        }
        shadowOf(app).setComponentNameAndServiceForBindService(store, service)
        Cache.saveSelectedLang("en")
        splashOnce()
        assertEquals(1, reads)
        // A second splash makes no new read.
        splashOnce()
        assertEquals(1, reads)
    }

    @Test
    fun adEventTrackerSendsClicksOncePerAppAndImpressionsUnlessTurnedOff() {
        val faq = launch(FaqActivity::class.java).get()
        // With both flags false, nothing is sent for app_charlie; the last line checks this.
        Cache.saveGlobalParams("""{"insertAppClick":false,"insertAdImpressions":false}""")
        AdEventTracker.insertAppClick(faq, "app_charlie")
        AdEventTracker.insertAdImpression(faq, "app_charlie", "applovin")

        Cache.saveGlobalParams("{}")
        AdEventTracker.insertAppClick(faq, "app_alpha")
        // A click that is sent is recorded under click_ plus the appId, so the second app_alpha
        // click sends nothing.
        waitUntil { Cache.getBoolean("click_app_alpha", false) }
        AdEventTracker.insertAppClick(faq, "app_alpha")
        AdEventTracker.insertAdImpression(faq, "app_alpha", "applovin")
        waitUntil { hits("ad_impressions.php").isNotEmpty() }
        assertEquals(listOf("api-host.example/api/insert/app_click.php?appid=app_alpha"), hits("app_click.php"))
        assertEquals(listOf("api-host.example/api/insert/ad_impressions.php?appid=app_alpha&floor=applovin"), hits("ad_impressions.php"))

        // A click whose send fails is not recorded, so the next click sends it again.
        Cache.saveGlobalParams("""{"dbDomain":"mirror.example"}""")
        // With dbDomain set to mirror.example, the app_bravo click is sent there and fails, so
        // click_app_bravo stays false and the next click sends it again.
        AdEventTracker.insertAppClick(faq, "app_bravo")
        waitUntil { hits("app_click.php?appid=app_bravo").size == 1 }
        idleFor(500)
        AdEventTracker.insertAppClick(faq, "app_bravo")
        waitUntil { hits("app_click.php?appid=app_bravo").size == 2 }
        assertFalse(Cache.getBoolean("click_app_bravo", false))
        assertTrue(hits("app_charlie").isEmpty())
    }
}
