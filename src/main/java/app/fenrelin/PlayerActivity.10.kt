package app.fenrelin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import com.jakewharton.processphoenix.ProcessPhoenix

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    private lateinit var chipNavigationBar: ChipNavigationBar
    private lateinit var playerView: PlayerView
    lateinit var exoPlayer: ExoPlayer
    private lateinit var progressiveMediaSource: ProgressiveMediaSource.Factory
    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private lateinit var textViewSubTitle: TextView

    private lateinit var seekHandler: Handler
    private val seekHandlerFunction = SeekHandlerTask()

    private lateinit var adsHandler: Handler
    private val adsHandlerFunction = AdsHandlerTask()

    private var tempCounterTimeout = 0

    /**
     * -1 means nothing is selected yet. The season value is 1-based, like positionSeason.
     */
    private var selectedPositionSeason = -1
    private var selectedPositionEpisode = -1

    companion object {
        @get:JvmStatic // ← Used for static access
        var selectedPositionEpisodeGlobal = -1
    }

    private var listEpisode = ArrayList<RecyclerView>()

    override fun onResume() {
        super.onResume()

        Log.d("PLAYER_FRAGMENT", "updateTextTask - resume")
        try {
            chipNavigationBar.h(chipNavigationBar.selectedItemId, false)
        } catch (e: Exception) {
            val msgValue = this.getString(R.string.app_error_restart)
            ErrorReporter.showMessage(
                this, msgValue
            )
            ProcessPhoenix.b(this)
            finishAffinity() // Close the current activity
            return
        }

        try {
            // Any failure here restarts the whole process and closes every activity in the task
            // instead of leaving a half-initialised player.
            seekHandler.postDelayed(seekHandlerFunction, 1000)
        } catch (e: Exception) {
            val msgValue = this.getString(R.string.app_error_restart)
            ErrorReporter.showMessage(
                this, msgValue
            )
            ProcessPhoenix.b(this)
            finishAffinity() // Close the current activity
            return
        }

        Log.d("INTERSTITIAL_ADS", "updateTextTask - resume")
        // This sets the first ad delay. A pending ad flag gives 60 s and clears the flag.
        // Otherwise the delay depends on the open count Cache returns: up to 1 gives 60 s, up to 3
        // gives 30 s, and anything higher gives 15 s.
        if (AdsState.shouldShowAd()) {
            adsHandler.postDelayed(adsHandlerFunction, 60000)
            AdsState.setShowAd(false)
        } else {
            if (Cache.incrementFirstOpenCount(false) <= 1) {
                adsHandler.postDelayed(adsHandlerFunction, 60000)
            } else if (Cache.incrementFirstOpenCount(false) <= 3) {
                adsHandler.postDelayed(adsHandlerFunction, 30000)
            } else {
                adsHandler.postDelayed(adsHandlerFunction, 15000)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Landscape is requested on every start, following the sensor between the two landscape
        // sides.
        requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        try {
            if (!playerView.isControllerFullyVisible) {
                playerView.showController()
            }
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Pausing on stop keeps playback from continuing while the activity is not visible.
            exoPlayer.pause()
        } catch (e: Exception) {
        }
    }

    @SuppressLint("DiscouragedApi", "NotifyDataSetChanged", "ResourceType")
    fun selectedVideo(
        act: Activity,
        positionSeason: Int,
        positionEpisode: Int,
        positionEpisodeDownloaded: Int,
        autoPlay: Boolean,
        currentPositionCache: Long
    ) {
        /**
         * positionEpisode countinue from 0 counting from first episode on first season
         */

        if (listEpisode.size == 0) {
            //any error will drop here, which it will hide details[loading footer view]
            setLoadingVideo(
                isCrash = false, resetLoadingWhenErrorInExtractLink = true
            )
            return
        }

        if (act.isDestroyed || act.isFinishing) {
            return
        }

        // A blocked app reports error 0000 and never loads media.
        if (MyApp.config.thisAppIsBlockedGoToDefaultApp) {
            val msgValue = act.getString(R.string.app_blocked_message)
            ErrorReporter.report(
                act, "0000", msgValue
            )
            return
        }

        // The timeout counter restarts for each newly selected video.
        tempCounterTimeout = 0

        // positionSeason is 1-based, so season N maps to listEpisode[N - 1]. A row index at or
        // past the attached child count is refreshed through a full data-set change rather than a
        // single item change.
        if (positionSeason - 1 >= 0 && positionEpisodeDownloaded >= 0) {
            if (positionEpisodeDownloaded >= listEpisode[positionSeason - 1].childCount) {
                listEpisode[positionSeason - 1].adapter?.notifyDataSetChanged()
            } else {
                listEpisode[positionSeason - 1].adapter?.notifyItemChanged(positionEpisodeDownloaded)
            }
        } else if (positionSeason - 1 >= 0 && positionEpisodeDownloaded == -1) {
            listEpisode[positionSeason - 1].adapter?.notifyDataSetChanged()
        }

        // Refresh the previously selected row so it loses its selected look. This must run before
        // the fields are overwritten below, or the old position is lost.
        if (selectedPositionSeason - 1 >= 0 && selectedPositionEpisode >= 0) {
            if (selectedPositionEpisode >= listEpisode[selectedPositionSeason - 1].childCount) {
                listEpisode[selectedPositionSeason - 1].adapter?.notifyDataSetChanged()
            } else {
                listEpisode[selectedPositionSeason - 1].adapter?.notifyItemChanged(
                    selectedPositionEpisode
                )
            }
        }

        selectedPositionSeason = positionSeason
        selectedPositionEpisode = positionEpisodeDownloaded

        // positionEpisode counts continuously from the first episode of the first season.
        // SeekHandlerTask uses this shared value to pick the playlist entry.
        selectedPositionEpisodeGlobal = positionEpisode

        setButtonsOfForwardAndRewind(positionEpisode)

        try {
            textViewSubTitle.text = playlist?.get(positionEpisode)?.fullTitle
        } catch (e: Exception) {
        }

        textViewSubTitle.visibility = View.VISIBLE

        var mediaItem: MediaItem? = null

        // The !! calls throw when cacheKey is null, and that is caught as error 1801. The same
        // cacheKey is used as both media id and cache key, so cached data follows the episode
        // rather than its URL.
        try {
            mediaItem =
                MediaItem.Builder().setUri(Uri.parse(playlist?.get(positionEpisode)?.url))
                    .setMediaId(playlist?.get(positionEpisode)?.cacheKey!!)
                    .setCustomCacheKey(playlist?.get(positionEpisode)?.cacheKey!!).build()
        } catch (e: Exception) {
            ErrorReporter.report(act, "1801", e.message.toString())
            mediaItem = null
        }
        if (mediaItem == null) {
            ErrorReporter.report(
                act, "1802", "mediaItem = null"
            )
            return
        }

        val mediaSource =
            progressiveMediaSource.createMediaSource(mediaItem)
        exoPlayer.setMediaSource(mediaSource)

        // Only a positive cached position resumes playback. With 0 or less, playback starts from
        // the beginning.
        if (currentPositionCache > 0) {
            exoPlayer.seekTo(currentPositionCache)
        }

        if (autoPlay) {
            exoPlayer.play()
        } else {
            exoPlayer.pause()
        }
        playerView.player = exoPlayer
    }

    /**
     * Saves the current episode's progress once per second through a lazily created
     * SeekBarHandler.
     */
    private inner class SeekHandlerTask : Runnable {
        private var seekBarHandler: SeekBarHandler? = null

        override fun run() {
            Log.d("PLAYER_FRAGMENT", "updateTextTask - run")
            try {
                if (playerView.player?.isPlaying!!) {
                    val currentPosition = exoPlayer.currentPosition
                    val totalDuration = exoPlayer.duration

                    if (seekBarHandler == null) {
                        seekBarHandler = SeekBarHandler(
                            this@PlayerActivity, playerView!!, MyApp.config!!
                        )
                    }
                    if (playlist != null && playlist!!.isNotEmpty() && selectedPositionEpisodeGlobal != -1) {
                        var urlEpisode = playlist!![selectedPositionEpisodeGlobal]

                        // At the very end (position equals duration), the stored progress is saved
                        // as 0, so a finished episode starts over next time.
                        if (currentPosition != totalDuration) {
                            seekBarHandler!!.updateSeekBar(
                                this@PlayerActivity, urlEpisode, currentPosition, true
                            )
                        } else {
                            seekBarHandler!!.updateSeekBar(
                                this@PlayerActivity, urlEpisode, 0, true
                            )
                        }
                    }
                } else {
                    if (playlist != null && playlist!!.isNotEmpty() && selectedPositionEpisodeGlobal != -1) {
                        var urlEpisode = playlist!![selectedPositionEpisodeGlobal]
                        if (seekBarHandler == null) {
                            seekBarHandler = SeekBarHandler(
                                this@PlayerActivity, playerView!!, MyApp.config!!
                            )
                        }
                        // When paused, progress is written as 0 with the playing flag false.
                        seekBarHandler?.updateSeekBar(
                            this@PlayerActivity, urlEpisode, 0, false
                        )
                    }
                }
            } catch (e: Exception) {
            }
            Log.d("PLAYER_FRAGMENT", "updateTextTask - run - after try")
            // This reschedules itself every second even when the body threw, so progress saving
            // never stops while the handler runs.
            seekHandler.postDelayed(this, 1000)
        }
    }

    private inner class AdsHandlerTask : Runnable {
        override fun run() {
            Log.d("INTERSTITIAL_ADS", "updateTextTask - run")
            if (exoPlayer.isPlaying) {
                AdsState.showInterstitialAd(this@PlayerActivity, playerView.player) {
                }
            }
            // After the first delay from onResume, the ad check repeats every 60 s. An ad is only
            // shown while the player is actually playing.
            adsHandler.postDelayed(this, 60000)
        }
    }
}
