package app.fenrelin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fenrelin.helper.LoadingOverlay
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.MyApp
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Runs the app under Robolectric against the stub API server in stubs/. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
abstract class AppTest {
    companion object {
        /**
         * The stub server starts once per test class; resetProcessState below runs before each
         * test.
         */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.start()
        }
    }

    @Before
    fun resetProcessState() {
        // Companion state outlives an Application; a new process would start without it.
        MyApp.setAppItems(null)
        MyApp.setSecondaryItems(null)
        MyApp.getFavoriteItems().clear()
        AdsState.waitingCounter = 0
        AdsState.lastShownIndex = null
        AdsState.COUNTER_TIME_IN_APP = 0
        AdsState.ALERT_COUNTER = 0
        AppsListActivity.guideItem = null
        // Hit counts start at zero, so hits() sees only this test's requests.
        LoadingOverlay.dismissLoading()
        StubServer.clearHits()
    }

    /** Drives the main looper in 100 ms steps until cond holds, while network threads answer. */
    fun waitUntil(timeoutMs: Long = 15000, cond: () -> Boolean) {
        // Throws AssertionError after timeoutMs of real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            // Each round moves looper time 100 ms but sleeps only 10 ms, so delayed main-thread
            // work runs about ten times faster than network threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * idleFor(0) runs only tasks already due, without moving the clock.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The next activity that [from] started, once it has started one. */
    fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so each started intent is returned
        // once.
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Presses a button of the latest alert dialog, as a tap would. */
    fun pressDialogButton(which: Int) {
        (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        // Runs what the click posted before the caller checks the result.
        idleFor(0)
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every shown text under view, for assertions on what a screen or dialog says. */
    fun texts(view: View): List<String> =
        when {
            view.visibility != View.VISIBLE -> emptyList()
            // Blank texts are kept, so assertions see empty labels as "".
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

    /**
     * Substring match on the recorded requests, so a fragment counts every request that contains
     * it.
     */
    fun hits(fragment: String) = StubServer.hits().filter { it.contains(fragment) }
}
