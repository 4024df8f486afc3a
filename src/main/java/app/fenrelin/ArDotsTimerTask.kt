/*
 * On each timer tick, posts an ArDotsRunnable to the activity's UI thread so the button text is
 * changed there.
 */
package app.fenrelin

import androidx.appcompat.widget.AppCompatButton
import java.util.TimerTask

class ArDotsTimerTask(private val activity: AppsListActivity, private val button: AppCompatButton) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(ArDotsRunnable(button))
    }
}
