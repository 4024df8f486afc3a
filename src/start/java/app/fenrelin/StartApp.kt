/*
 * Runs as a JUnit test under Robolectric but asserts nothing: it walks through the app and records
 * each screen it reaches. start drives the flow, and run advances the main looper against the wall
 * clock. The show overloads print a screen's visible texts and render it to a numbered PNG; shots
 * keeps that numbering across calls.
 */
package app.fenrelin

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import app.fenrelin.utils.MyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * Starts the app as a device would: the launcher activity first, then each activity the app
 * starts, with the main looper run in real time. The user's part is the language choice
 * (-Dstart.lang=ar|en) and, when -Dstart.app names an app, opening its playlist.
 * Each screen's texts are printed and its picture is written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
class StartApp {
    /**
     * Counts the pictures written, so file names sort in the order the screens appeared.
     */
    private var shots = 0

    @Test
    fun start() {
        StubServer.start()
        val lang = System.getProperty("start.lang", "en")
        val app = System.getProperty("start.app", "")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        val languageDialog = ShadowDialog.getLatestDialog() as AlertDialog?
        if (languageDialog != null && languageDialog.isShowing) {
            show(languageDialog, "language dialog")
            // start.lang=ar presses the positive button; any other value presses the negative one.
            languageDialog.getButton(if (lang == "ar") DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        var picked = false
        // Gives up after 60 seconds of wall time if no PlayerActivity is reached.
        val end = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < end) {
            run(200)
            // In each 200 ms round, checks whether the current activity has started another; only
            // then is the next one built from that intent.
            val intent = shadowOf(activity).nextStartedActivity ?: continue
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(next, intent).setup().get()
            // Three seconds of looper time pass before the new screen is captured.
            run(3000)
            show(activity)
            // Reaching the player ends the walk without the final dialog capture.
            if (activity is PlayerActivity) return
            // picked stops the app from being opened again if the list activity is started a
            // second time.
            if (activity is AppsListActivity && app != "" && !picked) {
                picked = true
                // Throws if no loaded item has the requested id, which fails the run.
                activity.appDetails(MyApp.getAppItems()!!.first { it.appId == app })
                val details = ShadowDialog.getLatestDialog()
                show(details, "app details")
                details.findViewById<AppCompatButton>(R.id.btn_playlist).performClick()
            }
        }
        // Reached only when time runs out; captures the last dialog shown, if any.
        ShadowDialog.getLatestDialog()?.let { show(it, "dialog") }
    }

    private fun run(ms: Long) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            // Each step idles 50 ms of looper time and sleeps 50 ms of real time, so posted work
            // and background threads both move on, and looper time keeps pace with the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity) = show(activity.window.decorView, activity.javaClass.simpleName)

    private fun show(dialog: Dialog, name: String) = show(dialog.findViewById<View>(android.R.id.content), name)

    private fun show(view: View, name: String) {
        println("== $name")
        texts(view).forEach { println("  $it") }
        // Every picture is 1280×720 whatever the view's own size, because the view is measured and
        // laid out exactly to that size.
        val bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1280, 720)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${++shots}-${name.replace(' ', '-')}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: $file)")
    }

    private fun texts(view: View): List<String> =
        when {
            view.visibility != View.VISIBLE -> emptyList()
            // Blank texts are dropped, and a hidden parent hides its whole subtree.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
}
