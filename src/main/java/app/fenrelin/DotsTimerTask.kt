/*
 * On each timer tick, runs a DotsRunnable on the activity's UI thread.
 */
package app.fenrelin

import androidx.appcompat.widget.AppCompatButton
import java.util.TimerTask

class DotsTimerTask(private val activity: AppsListActivity, private val button: AppCompatButton) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(DotsRunnable(button))
    }
}
