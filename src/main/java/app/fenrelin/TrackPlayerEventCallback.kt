package app.fenrelin

import app.fenrelin.utils.AdsState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class TrackPlayerEventCallback(
    private val tracker: AppUpdateManager,
    private val activity: PlayerActivity
) : Function1<AppUpdateInfo?, Unit> {
    override fun invoke(playerState: AppUpdateInfo?) {
        try {
            if (playerState != null) {
                if (playerState.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && playerState.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // The request code comes from AdsState, so the activity's result handling must
                    // match it.
                    val adsState = AdsState.getRequestCode()
                    tracker.startUpdateFlowForResult(
                        playerState,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        adsState
                    )
                }
            }
        } catch (e: Exception) {

        }
    }
}
