package app.fenrelin

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.jakewharton.processphoenix.ProcessPhoenix
import java.util.ArrayList

// Part 5 of the PlayerActivity class: the player listener that reacts to
// playback state and errors, the player setup, and the companion accessor. The members below
// are declared in other parts and used here:
//   private fun clearCacheOfExo()
//   private fun fixes1605()
//   fun selectedVideo(activity: Activity, seasonNo: Int, positionGlobal: Int, positionEpisode: Int, flag: Boolean, delay: Long = ...)
//   fun setLoadingVideo(loading: Boolean = ..., flag: Boolean = ...)
@UnstableApi
class PlayerActivity : AppCompatActivity() {

    private lateinit var cardShareAndRate: CardView
    lateinit var exoPlayer: ExoPlayer
    private lateinit var linearLayoutAlertImportant: LinearLayout
    private lateinit var linearLayoutCheckInternetStatus: LinearLayout
    private lateinit var linearLayoutWaitingInfo: LinearLayout
    private lateinit var playerView: PlayerView
    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private var tempCounterTimeout = 0
    private lateinit var textWaitingInfo: TextView
    private var selectedPositionEpisode: Int = -1

    @SuppressLint("SetTextI18n")
    private fun preparePlayer() {

        exoPlayer.addListener(object : Player.Listener {

            @SuppressLint("SetTextI18n")
            override fun onPlaybackStateChanged(playbackState: Int) {

                // Listener callbacks can arrive after the activity is finishing or destroyed;
                // touching views then is skipped.
                if (!isDestroyed && !this@PlayerActivity.isFinishing) {

                    // The loading indicator follows the player's current state, so it is cleared
                    // on every transition out of buffering.
                    setLoadingVideo(
                        exoPlayer.playbackState == Player.STATE_BUFFERING
                    )

                    when (playbackState) {
                        Player.STATE_IDLE -> {
                        }

                        Player.STATE_BUFFERING -> {

                            // Every overlay is hidden first, so only the panel chosen below stays
                            // visible while buffering.
                            if (cardShareAndRate.visibility == View.VISIBLE) {
                                cardShareAndRate.visibility = View.GONE
                            }

                            if (linearLayoutAlertImportant.visibility == View.VISIBLE) {
                                linearLayoutAlertImportant.visibility = View.GONE
                            }

                            if (linearLayoutCheckInternetStatus.visibility == View.VISIBLE) {
                                linearLayoutCheckInternetStatus.visibility = View.GONE
                            }

                            if (linearLayoutWaitingInfo.visibility == View.VISIBLE) {
                                linearLayoutWaitingInfo.visibility = View.GONE
                            }

                            // While the player is still fetching data, network availability
                            // decides between the offline panel and the waiting panel; if it is
                            // buffering without loading, only the waiting panel is shown.
                            if (exoPlayer.isLoading) {

                                if (!Utils.isNetworkAvailable(this@PlayerActivity)
                                ) {

                                    linearLayoutCheckInternetStatus.visibility = View.VISIBLE
                                    linearLayoutWaitingInfo.visibility = View.GONE

                                } else {

                                    linearLayoutCheckInternetStatus.visibility = View.GONE
                                    linearLayoutWaitingInfo.visibility = View.VISIBLE

                                    // The waiting counter steps through a cycle: counts 0-2 show
                                    // x0, 3-5 show y0, and reaching 6 shows z0 with a tap that
                                    // clears the player cache and resets the counter to 0. Only
                                    // multiples of 3 pick a branch; other counts just advance with
                                    // x0.
                                    if (AdsState.waitingCounter % 3 == 0) {

                                        if ((AdsState.waitingCounter / 3) >= 2) {

                                            // Reset here means the next buffering round starts the
                                            // cycle over with x0.
                                            AdsState.waitingCounter = 0

                                            textWaitingInfo.text =
                                                getString(R.string.z0)

                                            // The click listener is set only in the z0 stage; the
                                            // other stages clear it so a stale tap cannot clear
                                            // the cache.
                                            textWaitingInfo.setOnClickListener {
                                                clearCacheOfExo()
                                            }

                                        } else if ((AdsState.waitingCounter / 3) == 1) {

                                            AdsState.waitingCounter += 1
                                            textWaitingInfo.text =
                                                getString(R.string.y0)

                                            textWaitingInfo.setOnClickListener(null)

                                        } else {

                                            AdsState.waitingCounter += 1
                                            textWaitingInfo.text =
                                                getString(R.string.x0)

                                            textWaitingInfo.setOnClickListener(null)
                                        }

                                    } else {

                                        AdsState.waitingCounter += 1
                                        textWaitingInfo.text =
                                            getString(R.string.x0)

                                        textWaitingInfo.setOnClickListener(null)
                                    }
                                }

                            } else {

                                linearLayoutWaitingInfo.visibility = View.VISIBLE
                            }
                        }

                        // Once ready, both the waiting and offline panels are removed.
                        Player.STATE_READY -> {

                            linearLayoutWaitingInfo.visibility = View.GONE
                            linearLayoutCheckInternetStatus.visibility = View.GONE
                        }

                        Player.STATE_ENDED -> {

                            // Marks the episode done when playback ended within three minutes of
                            // the reported duration, e.g. duration 45 min marks once position is
                            // at least 42 min; an ended stream with an unknown duration is not
                            // marked by this test.
                            if ((exoPlayer.duration - 3 * 60 * 1000L) <= exoPlayer.currentPosition
                            ) {

                                Cache.markEpisodeDone(selectedPositionEpisodeGlobal)
                            }

                            // Auto-advances only when something was actually played, an episode is
                            // selected (-1 means none), and a next item exists; playlist is
                            // assumed non-null once the player reaches ENDED.
                            if ((exoPlayer.currentPosition != 0L) &&
                                (selectedPositionEpisodeGlobal != -1) &&
                                ((selectedPositionEpisodeGlobal + 1) < playlist!!.size)
                            ) {

                                // Both the global index and the per-season episode index move
                                // forward by one, and the season number comes from the next
                                // playlist item, so crossing into a new season picks up that
                                // item's season.
                                selectedVideo(
                                    this@PlayerActivity,
                                    playlist!![selectedPositionEpisodeGlobal + 1].seasonNo!!,
                                    selectedPositionEpisodeGlobal + 1,
                                    selectedPositionEpisode + 1,
                                    true
                                )
                            }
                        }
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onIsPlayingChanged(isPlaying: Boolean) {

                super.onIsPlayingChanged(isPlaying)

                if (!isDestroyed && !this@PlayerActivity.isFinishing) {

                    when (exoPlayer.playbackState) {
                        Player.STATE_READY -> {
                        }

                        Player.STATE_BUFFERING -> {
                        }
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {

                super.onPlayerError(error)

                // Every error is logged, even after the activity is finishing, before the UI
                // check.
                Log.e("ExoPlayer", "${error.message}:${error.errorCode}")

                if (!isDestroyed && !this@PlayerActivity.isFinishing) {

                    when (error.errorCode) {

                        // Error code 2001
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
                        {

                            // The offline panel is shown for every connection failure, whether or
                            // not a retry follows.
                            linearLayoutCheckInternetStatus.visibility = View.VISIBLE

                            // The first connection failure per app name and global episode index
                            // tries fixes1605 and stores false under that key; any later failure
                            // for the same episode is reported instead of retried.
                            if (Cache.getBoolean2(
                                    "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED_" +
                                        MyApp.helper?.appName +
                                        "_" +
                                        selectedPositionEpisodeGlobal,
                                    true
                                )
                            ) {

                                Cache.saveBoolean(
                                    "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED_" +
                                        MyApp.helper?.appName +
                                        "_" +
                                        selectedPositionEpisodeGlobal,
                                    false
                                )

                                fixes1605()

                            } else {

                                ErrorReporter.reportError(
                                    this@PlayerActivity,
                                    "1605-1",
                                    getString(R.string.y) +
                                        " - " +
                                        error.errorCode
                                )
                            }
                        }

                        // Error code 2004
                        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ->

                            if (Utils.isNetworkAvailable(this@PlayerActivity
                                )
                            ) {

                                // Same one-retry rule as the connection-failure case, keyed by app
                                // name and episode; this key uses appName with !!, so a null
                                // helper or name throws here.
                                if (Cache.getBoolean2(
                                        "ERROR_CODE_IO_BAD_HTTP_STATUS_" +
                                            MyApp.helper?.appName!! +
                                            "_" +
                                            selectedPositionEpisodeGlobal,
                                        true
                                    )
                                ) {

                                    Cache.saveBoolean(
                                        "ERROR_CODE_IO_BAD_HTTP_STATUS_" +
                                            MyApp.helper?.appName!! +
                                            "_" +
                                            selectedPositionEpisodeGlobal,
                                        false
                                    )

                                    fixes1605()

                                } else {

                                    ErrorReporter.reportError(
                                        this@PlayerActivity,
                                        "1601-1",
                                        getString(
                                            R.string.z
                                        )
                                    )
                                }

                            } else {

                                // A bad HTTP status with no network is shown as a connectivity
                                // alert rather than reported.
                                ErrorReporter.showAlert(
                                    this@PlayerActivity,
                                    getString(R.string.m),
                                    false
                                )
                            }

                        // Error code 2005
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                            ErrorReporter.reportError(
                                this@PlayerActivity,
                                "1600",
                                getString(
                                    R.string.z
                                )
                            )

                        // Error codes 2000 and 2008
                        PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
                        PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE ->
                            // Clear the cache
                            clearCacheOfExo()

                        // Error code 2002
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {

                            // Timeouts are counted for the life of this activity and never reset
                            // here; the fourth and later timeouts show a dialog and restart the
                            // process through ProcessPhoenix.
                            if (tempCounterTimeout >= 3) {

                                ErrorReporter.showDialog(
                                    this@PlayerActivity,
                                    getString(R.string.k0)
                                )

                                ProcessPhoenix.b(this@PlayerActivity)

                            } else {

                                tempCounterTimeout++
                            }
                        }

                        // Error code 3001
                        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ->
                            // Clear the cache
                            clearCacheOfExo()

                        else -> {
                        }
                    }
                }
            }
        })

        // The listener is attached before prepare so the first state changes and errors are not
        // missed; playWhenReady starts playback as soon as the player is ready.
        exoPlayer.playWhenReady = true
        playerView.player = exoPlayer

        exoPlayer.prepare()
        // The loading state is shown immediately with its default arguments, before the first
        // buffering callback.
        setLoadingVideo()

        // مراقب ظهور/إخفاء عناصر التحكم
        playerView.setControllerVisibilityListener(
            object :
                PlayerView.ControllerVisibilityListener {

                // The share-and-rate card follows the playback controller: it appears and hides
                // together with the controls; other visibility values leave it unchanged.
                override fun onVisibilityChanged(
                    visibility: Int
                ) {
                    when (visibility) {

                        View.VISIBLE ->
                            cardShareAndRate.visibility = View.VISIBLE

                        View.GONE ->
                            cardShareAndRate.visibility = View.GONE
                    }
                }
            }
        )
    }

    companion object {

        /**
         * -1 means no episode is selected; this global index is shared through the companion, and
         * the error keys and auto-advance both depend on it.
         */
        var selectedPositionEpisodeGlobal = -1
            get() {
                return field
            }
    }

}
