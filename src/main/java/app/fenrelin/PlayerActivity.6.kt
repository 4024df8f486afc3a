package app.fenrelin

import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.util.UnstableApi
import app.fenrelin.helper.LoadingOverlay
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import java.util.Calendar

@UnstableApi
@Suppress("SpellCheckingInspection")
class PlayerActivity : AppCompatActivity() {

    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private lateinit var imageForward: ImageView
    private lateinit var imageRewind: ImageView
    private lateinit var layoutCardList: RelativeLayout
    private lateinit var linearLayoutControlTop: RelativeLayout
    private lateinit var linearLayoutControlBottom: LinearLayout
    private lateinit var linearLayoutControlUp: LinearLayout
    private lateinit var layoutInfo: LinearLayout

    companion object {
        /**
         * Only this class can write this value. Other code can only read it.
         */
        var selectedPositionEpisodeGlobal = 0
            private set
    }

    private fun onPlayerIndexChanged(position: Int) {
        if (isFinishing || isDestroyed) return
        // AdsState.lastShownIndex is shared state, so the same index arriving twice in a row does
        // nothing. A null value (nothing recorded yet) lets the first call through.
        if (AdsState.lastShownIndex != null && position == AdsState.lastShownIndex) return
        AdsState.lastShownIndex = position

        try {
            // Index 0 slides the controls, info and card list back in. Any other index slides them
            // out.
            if (position == 0) {
                linearLayoutControlUp.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.upIn))
                layoutInfo.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.upIn))
                // In RTL layouts the card list uses a mirrored animation so it moves from the
                // opposite side.
                layoutCardList.startAnimation(AnimationUtils.loadAnimation(this, if (Utils.isRtl()) AnimRes.cardInRtl else AnimRes.cardIn))
                linearLayoutControlBottom.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.bottomIn))
                linearLayoutControlTop.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.topIn))
            } else {
                linearLayoutControlUp.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.upOut))
                layoutInfo.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.upOut))
                layoutCardList.startAnimation(AnimationUtils.loadAnimation(this, if (Utils.isRtl()) AnimRes.cardOutRtl else AnimRes.cardOut))
                linearLayoutControlBottom.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.bottomOut))
                linearLayoutControlTop.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.topOut))
            }
        } catch (_: Exception) {

        }
    }

    private fun refreshApiJson() {
        val curTime = Calendar.getInstance().timeInMillis
        // allow at most one refresh per hour
        if (curTime - Cache.getLong2("REFRESH_PLAYLIST") <= 3600000) {
            ErrorReporter.showToast(this, getString(ResourceIds.refreshWait))
            return
        }

        // The timestamp is saved before loading starts, so a failed refresh still blocks another
        // attempt for the full hour.
        Cache.saveLong("REFRESH_PLAYLIST", curTime)

        try {
            LoadingOverlay.show(this, getString(ResourceIds.refreshLoading))

            Utils.loadPlaylistAsync(
                this,
                true,
                {
                    try {
                        Utils.loadPlaylist(
                            this,
                            true,
                            { },
                            { data: VideoItemModal? ->
                                MyApp.helper!!.setJson(Gson().toJson(data))
                                // The stored playlist id is taken from the loaded data's version.
                                MyApp.helper!!.setPlaylistId(data!!.version)
                                LoadingOverlay.hide()
                                // Finishing and then restarting with the same intent rebuilds the
                                // screen from the newly stored playlist JSON and id.
                                finish()
                                startActivity(intent)
                            }
                        )
                    } catch (e: Exception) {
                        // Failures are reported under separate codes: 1222 for the inner load,
                        // 1211 for the async error callback and 1221 for the outer call.
                        LoadingOverlay.hide()
                        ErrorReporter.reportError(
                            this@PlayerActivity,
                            "1222",
                            e.message.toString()
                        )
                    }
                },
                { error ->
                    LoadingOverlay.hide()
                    ErrorReporter.reportError(
                        this@PlayerActivity,
                        "1211",
                        error
                    )
                }
            )
        } catch (e: Exception) {
            LoadingOverlay.hide()
            ErrorReporter.reportError(
                this@PlayerActivity,
                "1221",
                e.message.toString()
            )
        }
    }

    private fun setAnalyticAndMore() {
        // This requires MyApp.helper and its playlist id and tube type to be non-null. Otherwise
        // the !! throws before any analytics, update check or ads setup runs.
        Analytics.setUserIds(
            MyApp.helper?.getPlaylistId()!!,
            MyApp.helper?.getTubeType()!!
        )
        Analytics.setUserProperty("tube_type", MyApp.helper?.getTubeType()!!)
        Analytics.setUserProperty("playlist_latest", MyApp.helper?.getPlaylistId()!!)
        Analytics.setUserProperty("app_package", packageName)
        try {
            val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // The immediate update flow starts only when an update is available and the
                    // immediate type is allowed. Otherwise nothing is shown.
                    appUpdateManager.startUpdateFlow(
                        appUpdateInfo,
                        this,
                        AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
                    )
                }
            }
        } catch (_: Exception) {
        }
        // A failure in initOneSignal is ignored so that analytics and ads initialisation below
        // still run.
        try {
            initOneSignal()
        } catch (_: Exception) {
        }

        Utils.initAnalytics(this, { event: String ->
            Analytics.logEvent(event)
        }, { })

        Utils.initAds(this)
    }

    /**
     * Index 0 disables "previous" and index size-1 disables "next". In RTL the rewind image acts
     * as "next" and the forward image as "previous", so their roles swap. With a one-item playlist
     * the index-0 branch wins, so "next" stays enabled.
     */
    private fun setButtonsOfForwardAndRewind(position: Int) {
        // set enable and disable buttons of next and previous if first and last
        if (position == 0) {
            if (Utils.isRtl()) {
                // rtl
                // next button
                imageRewind.setEnabled(true)
                imageRewind.setAlpha(1.0f)
                // previous button
                imageForward.setEnabled(false)
                imageForward.setAlpha(0.5f)
            } else {
                // not rtl
                // next button
                imageForward.setEnabled(true)
                imageForward.setAlpha(1.0f)
                // previous button
                imageRewind.setEnabled(false)
                imageRewind.setAlpha(0.5f)
            }
        } else {
            // check is last
            if (playlist != null && position + 1 == playlist!!.size) {
                if (Utils.isRtl()) {
                    // rtl
                    // next button
                    imageRewind.setEnabled(false)
                    imageRewind.setAlpha(0.5f)
                    // previous button
                    imageForward.setEnabled(true)
                    imageForward.setAlpha(1.0f)
                } else {
                    // not rtl
                    // next button
                    imageForward.setEnabled(false)
                    imageForward.setAlpha(0.5f)
                    // previous button
                    imageRewind.setEnabled(true)
                    imageRewind.setAlpha(1.0f)
                }
            } else {
                // not first or last
                // next button
                imageForward.setEnabled(true)
                imageForward.setAlpha(1.0f)
                // previous button
                imageRewind.setEnabled(true)
                imageRewind.setAlpha(1.0f)
            }
        }
    }

}
