/*
 * Play Core callback that starts the immediate in-app update flow on the player activity, but only
 * when an update is available and the immediate type is allowed. Null info does nothing, and any
 * exception thrown while checking or starting the flow is caught and dropped.
 */
package app.fenrelin

import app.fenrelin.utils.AdsState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateCallback(
    private val appUpdateManager: AppUpdateManager,
    private val activity: PlayerActivity
) : Function1<AppUpdateInfo?, Unit> {
    override fun invoke(appUpdateInfo: AppUpdateInfo?) {
        try {
            if (appUpdateInfo != null) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // The result of the update flow comes back to the activity under this request
                    // code.
                    val requestCode = AdsState.getRequestCode()
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        requestCode
                    )
                }
            }
        } catch (e: Exception) {

        }
    }
}
