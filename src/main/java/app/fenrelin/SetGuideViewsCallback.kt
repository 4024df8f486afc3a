/*
 * Schedules setGuideViews on the main thread 100 ms later, whatever thread calls it; any exception
 * it throws is caught and ignored.
 */
package app.fenrelin

import android.os.Handler
import android.os.Looper

class SetGuideViewsCallback(
    private val activity: PlayerActivity
) : Function0<Unit> {
    override fun invoke() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            try {
              activity.setGuideViews()
            } catch (e: Exception) {
            }
        }, 100L)
    }
}
