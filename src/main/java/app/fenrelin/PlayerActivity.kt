package app.fenrelin

import guide.GuideOverlay
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.helper.AdHelper
import app.fenrelin.model.AppItemModal
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import com.jakewharton.processphoenix.ProcessPhoenix
import com.makeramen.roundedimageview.RoundedImageView
import adapter.EpisodeAdapter
import java.io.File
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

@UnstableApi
class PlayerActivity : AppCompatActivity() {
    private var isStoppedByAd = false
    private var lastIsLoading: Boolean? = null
    private lateinit var chipNavigationBar: ChipNavigationBar
    private lateinit var playerView: PlayerView
    lateinit var exoPlayer: ExoPlayer
    private lateinit var exoProgress: DefaultTimeBar
    private lateinit var exoRew: ImageView
    private lateinit var exoPlayPause: ImageView
    private lateinit var exoFfwd: ImageView
    private lateinit var exoPosition: TextView
    private lateinit var exoDuration: TextView

    private var tempCounterTimeout = 0

    private lateinit var progressiveMediaSource: ProgressiveMediaSource.Factory
    private lateinit var downloadCache: SimpleCache
    private lateinit var downloadContentDirectory: File

    private lateinit var textPlaylist: TextView
    private lateinit var refreshPlaylist: AppCompatTextView

    private lateinit var listSeasonsScroll: NestedScrollView

    private lateinit var layoutCardList: RelativeLayout
    private lateinit var layoutCardActions: RelativeLayout

    private var layoutSeason = ArrayList<RelativeLayout>()
    private var textSeason = ArrayList<TextView>()
    private var imgInfo = ArrayList<ImageView>()
    private var listEpisode = ArrayList<RecyclerView>()

    /**
     * The value -1 means nothing has been selected yet.
     */
    private var selectedPositionEpisode = -1
    private var selectedPositionSeason = -1


    private lateinit var layoutLoading: ConstraintLayout
    private lateinit var linearLayoutControlUp: LinearLayout
    private lateinit var linearLayoutControlBottom: LinearLayout

    private lateinit var linearLayoutControlTop: RelativeLayout
    private lateinit var textViewSubTitle: TextView
    private lateinit var textViewTitle: TextView
    private lateinit var linearLayoutControlBuffer: LinearLayout
    private lateinit var layoutInfo: LinearLayout
    private lateinit var txtInfoInApp: TextView

    private lateinit var linearLayoutCheckInternetStatus: LinearLayout
    private lateinit var appIcon: RoundedImageView
    private lateinit var appName: TextView
    private lateinit var moreApps: TextView
    private lateinit var isContinueApp: RelativeLayout
    private var currentAppItem: AppItemModal.AppItem? = null

    private lateinit var imageForward: ImageView
    private lateinit var imageRewind: ImageView
    lateinit var clearCacheTimer: Timer

    private lateinit var linearLayoutAlertImportant: LinearLayout
    private lateinit var cardShareAndRate: CardView
    private lateinit var linearLayoutWaitingInfo: LinearLayout
    private lateinit var textWaitingInfo: TextView

    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    private var seasonList: ArrayList<VideoItemModal.VideoItem>? = null

    private val guideViewArray = ArrayList<GuideOverlay.Step>()

    private lateinit var adsHandler: Handler


    private val onClickMoreApps = View.OnClickListener { view ->
        handleMoreAppsClick(view)
    }

    private val onLongClickMoreApps = View.OnLongClickListener { view ->
        handleMoreAppsLongClick(view)
    }

    private val onClickShareApp = View.OnClickListener { view ->
        handleShareAppClick(view)
    }

    private val onClickFaq = View.OnClickListener { view ->
        handleFaqClick(view)
    }

    private val onClickRating = View.OnClickListener { view ->
        handleRatingClick(view)
    }

    private val onClickForward = View.OnClickListener { view ->
        handleForwardClick(view)
    }

    private val onClickRewind = View.OnClickListener { view ->
        handleRewindClick(view)
    }

    // Rebuilds the player with a cleared cache and resumes the saved episode at the old position
    private fun clearCacheOfExo() {
        setLoadingVideo(true)
        // Read the position before the player is released below, because the rebuilt player starts
        // at zero and this value is handed on as progressBefore.
        val progressBefore = exoPlayer.currentPosition
        try {
            // Each teardown step has its own try, so one failure does not skip the rest. The cache
            // is released before its directory is deleted.
            downloadCache.release()
        } catch (e: Exception) {

        }
        try {
            downloadContentDirectory.deleteRecursively()
        } catch (e: Exception) {

        }
        try {
            downloadCache.removeResource(MyApp.config?.cacheKey!!)
        } catch (e: Exception) {

        }
        try {
            exoPlayer.pause()
            exoPlayer.stop()
            exoPlayer.release()
        } catch (e: Exception) {

        }

        // If the player cannot be rebuilt, the error is shown and the process is restarted. The
        // return keeps the delayed resume steps below from running against a player that does not
        // exist.
        try {
            initExpoPlayer()
        } catch (ex: Exception) {
            val previewText = getString(R.string.error_player_restart)
            ErrorReporter.show(this, previewText)
            ProcessPhoenix.b(this)
            return
        }
        setLoadingVideo(true)

        // Resume from the saved season, episode and position 250 ms later, giving the new player
        // time to be set up first.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val seekPosition = Cache.getSeekPosition()
                selectedVideo(
                    this,
                    Cache.getSeekSeason(),
                    Cache.getSeekEpisode(),
                    seekPosition,
                    false,
                    progressBefore
                )
            } catch (e: Exception) {

            }
        }, 250)

        // This runs at 500 ms, after the 250 ms selection above, so the play/pause toggle acts on
        // the newly selected media.
        Handler(Looper.getMainLooper()).postDelayed({
            exoPlayPause.performClick()
        }, 500)
        try {
            // The first run comes after 500 ms, then one every 1000 ms, on a non-daemon timer
            // thread. The check is posted to the UI thread because it touches views.
            clearCacheTimer = fixedRateTimer("clearCacheTimer", false, 500L, 1000L) {
                this@PlayerActivity.runOnUiThread(ClearCacheCheck(this@PlayerActivity, this))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Each run schedules the next one 30000 ms later, so it keeps repeating until its callbacks
     * are removed from adsHandler.
     */
    private val adsHandlerFunction = object : Runnable {
        override fun run() {
            Log.d("INTERSTITIAL_ADS", "updateTextTask - run")
            loadApplovinAd()
            adsHandler.postDelayed(this, 30000)
        }
    }
    private lateinit var seekHandler: Handler

    /**
     * Each run schedules the next one 5000 ms later, so COUNTER_TIME_IN_APP counts 5-second ticks.
     * DELAY_ALERT is therefore measured in ticks, not seconds.
     */
    private val seekHandlerFunction = object : Runnable {
        override fun run() {
            Log.d("PLAYER_FRAGMENT", "updateTextTask - run")
            AdsState.COUNTER_TIME_IN_APP++
            Log.d("PLAYER_FRAGMENT", "COUNTER_TIME_IN_APP - ${AdsState.COUNTER_TIME_IN_APP}")
            // Both cards are hidden at the start of every tick and shown again only if their
            // conditions still hold, so each one reflects the current state.
            if (cardShareAndRate.visibility == View.VISIBLE) {
                cardShareAndRate.visibility = View.GONE
            }
            if (linearLayoutAlertImportant.visibility == View.VISIBLE) {
                linearLayoutAlertImportant.visibility = View.GONE
            }
            // Once the alert has been shown more than MAX_COUNT times, both counters reset and the
            // alert stays hidden for this tick.
            if (AdsState.ALERT_COUNTER > AdsState.MAX_COUNT) {
                AdsState.ALERT_COUNTER = 0
                AdsState.COUNTER_TIME_IN_APP = 0
            } else if (AdsState.COUNTER_TIME_IN_APP > AdsState.DELAY_ALERT) {
                linearLayoutAlertImportant.visibility = View.VISIBLE
                AdsState.ALERT_COUNTER++
            }
            // Save only after the first second, and only while playing, so startup and paused
            // states do not overwrite the stored position.
            if (exoPlayer.currentPosition > 1000) {
                if (exoPlayer.isPlaying) {
                    Cache.saveSeekState(
                        selectedPositionSeason,
                        selectedPositionEpisodeGlobal,
                        selectedPositionEpisode,
                        exoPlayer.currentPosition
                    )
                }
            }
            if (exoPlayer.currentPosition > 5000) {
                // The share card is shown during the last three minutes of the episode
                if (linearLayoutAlertImportant.visibility != View.VISIBLE) {
                    if (linearLayoutWaitingInfo.visibility != View.VISIBLE) {
                        if (exoPlayer.currentPosition > exoPlayer.duration - 180000L) {
                            cardShareAndRate.visibility = View.VISIBLE
                        } else {
                            cardShareAndRate.visibility = View.GONE
                        }
                    }
                }
                // The guard skips episodes shorter than three minutes. For example, with a
                // duration of 2,700,000 ms the threshold is 2,520,000 ms. From that point the
                // episode is marked done and showAd is called on every 5-second tick, not just
                // once.
                if (exoPlayer.duration >= 180000L) {
                    if (exoPlayer.duration - 180000L <= exoPlayer.currentPosition) {
                        Cache.markEpisodeDone(selectedPositionEpisodeGlobal)
                        AdHelper.instance.showAd(this@PlayerActivity)
                    }
                }
            }
            seekHandler.postDelayed(this, 5000)
        }
    }


    /**
     * i is zero-based, while seasonNo is one-based, so season i lists the items whose seasonNo is
     * i + 1. Items with a null seasonNo never appear in any season.
     */
    private fun fillSeason(i: Int) {
        var playlistFiltered: ArrayList<VideoItemModal.VideoItem>? = null
        // An empty or null title hides only the label; the season layout is still made visible at
        // the end.
        if (seasonList!![i].title == null || seasonList!![i].title == "") {
            textSeason[i].visibility = View.GONE
        } else {
            textSeason[i].text = seasonList!![i].title
            textSeason[i].visibility = View.VISIBLE
            // The continues flag takes precedence over info. The info icon appears only when
            // continues is not true and info is non-empty.
            if (seasonList!![i].continues == true) {
                imgInfo[i].visibility = View.VISIBLE
                imgInfo[i].setImageResource(R.drawable.ic_season_continues)
                imgInfo[i].setOnClickListener { view ->
                    handleSeasonContinueClick(i, view)
                }
            } else if (seasonList!![i].info == null || seasonList!![i].info == "") {
                imgInfo[i].visibility = View.GONE
                imgInfo[i].setOnClickListener(null)
            } else {
                imgInfo[i].visibility = View.VISIBLE
                imgInfo[i].setImageResource(android.R.drawable.ic_dialog_alert)
                imgInfo[i].setOnClickListener { view ->
                    handleSeasonInfoClick(i, view)
                }
            }
        }
        // When playlist is null the adapter receives null rather than an empty list.
        if (playlist != null) {
            playlistFiltered = ArrayList()
            playlist?.forEach {
                if (it.seasonNo != null) {
                    if (it.seasonNo == (i + 1)) {
                        playlistFiltered.add(it)
                    }
                }
            }
        }
        val episodeAdapter = EpisodeAdapter(this, playlistFiltered)
        listEpisode[i].layoutManager = GridLayoutManager(this, platListColumns())
        listEpisode[i].adapter = episodeAdapter
        layoutSeason[i].visibility = View.VISIBLE
    }

    /**
     * Other classes can read the selected episode index, but only this class can change it. The
     * value -1 means no episode is selected.
     */
    companion object {
        var selectedPositionEpisodeGlobal = -1
            private set
    }


}
