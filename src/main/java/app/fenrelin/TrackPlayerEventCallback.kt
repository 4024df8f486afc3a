package app.fenrelin

import app.fenrelin.utils.AdsState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

class TrackPlayerEventCallback(
    private val tracker: AppUpdateManager,
    private val activity: PlayerActivity
) : Function1<AppUpdateInfo?, Unit> {
    override fun invoke(playerState: AppUpdateInfo?) {
        try {
            if (playerState != null) {
                // 2 is UPDATE_AVAILABLE and 1 is the IMMEDIATE update type in Play Core.
                if (playerState.updateAvailability() == 2 && playerState.isUpdateTypeAllowed(1)) {
                    // The request code comes from AdsState, so the activity's result handling must
                    // match it.
                    val adsState = AdsState.getRequestCode()
                    tracker.startUpdateFlowForResult(
                        playerState,
                        1,
                        activity,
                        adsState
                    )
                }
            }
        } catch (e: Exception) {

        }
    }
}
