/*
 * Plays a multi-season episode playlist full-screen in landscape, using a Media3 ExoPlayer that
 * reads through an on-disk cache. onCreate loads the cached season JSON into one flat episode
 * list, builds the player, binds up to 12 season grids, fills them on staggered delays, and then
 * restores the saved episode and seek time. Within this class, every episode change (from the
 * rewind and forward buttons, the end of playback, or the restore) goes through selectedVideo,
 * which keeps the season, row and global episode indices in step. While the activity is resumed,
 * one handler saves progress every five seconds and another retries interstitial ads. Playback
 * errors lead either to a cache rebuild or to a rate-limited playlist refresh.
 */
package app.fenrelin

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
import app.fenrelin.helper.ReviewHelper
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
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.media3.common.C
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.fenrelin.helper.AdEventTracker
import app.fenrelin.helper.DataSourceProvider
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.Utils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.onesignal.OneSignal
import java.util.Calendar
import app.fenrelin.model.SeasonItemModal
import com.google.gson.Gson
import com.google.gson.JsonParser
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import java.util.ArrayList
import android.annotation.SuppressLint
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.fenrelin.helper.LoadingOverlay
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import android.graphics.drawable.Drawable
import androidx.core.view.get
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.Locale
import app.fenrelin.helper.GuideHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.Configuration
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.model.VideoItemModal.VideoItem
import android.app.Activity
import androidx.media3.common.MediaItem

@UnstableApi
class PlayerActivity : AppCompatActivity() {
    /**
     * Set just before this activity shows an interstitial. onAdHidden resumes playback only when
     * this flag is true and then clears it. onCreate resets it to false.
     */
    private var isStoppedByAd = false
    /**
     * Null until the first setLoadingVideo call, so that first call always applies its branch.
     * After that it holds the last loading flag that was applied.
     */
    private var lastIsLoading: Boolean? = null
    private lateinit var chipNavigationBar: ChipNavigationBar
    private lateinit var playerView: PlayerView
    /**
     * Reassigned by initExoPlayer each time clearCacheOfExo rebuilds the player. A new instance
     * has no listener and no view until preparePlayer runs on it.
     */
    lateinit var exoPlayer: ExoPlayer
    private lateinit var exoProgress: DefaultTimeBar
    private lateinit var exoRew: ImageView
    private lateinit var exoPlayPause: ImageView
    private lateinit var exoFfwd: ImageView
    private lateinit var exoPosition: TextView
    private lateinit var exoDuration: TextView

    /**
     * Counts network-timeout errors since the last episode switch; selectedVideo resets it to 0.
     * Starting from 0, the first three timeouts raise it to 3, and the fourth restarts the
     * process.
     */
    private var timeoutCounter = 0

    /**
     * Built in initExoPlayer on top of downloadCache. selectedVideo creates every media source
     * from it, so it must be rebuilt whenever the cache is replaced.
     */
    private lateinit var progressiveMediaSource: ProgressiveMediaSource.Factory
    /**
     * A Media3 SimpleCache allows one open instance per folder. This instance must be released
     * before initExoPlayer creates the next one on the same directory.
     */
    private lateinit var downloadCache: SimpleCache
    /**
     * Set to cacheDir/appId in initExoPlayer. clearCacheOfExo and resetCacheAndRefreshPlaylist
     * delete this folder after the cache is released.
     */
    private lateinit var downloadContentDirectory: File

    private lateinit var textPlaylist: TextView
    private lateinit var refreshPlaylist: AppCompatTextView

    /**
     * setSelectedEpisode scrolls this view so that the restored episode's row comes into view.
     */
    private lateinit var listSeasonsScroll: NestedScrollView

    private lateinit var layoutCardList: RelativeLayout
    private lateinit var layoutCardActions: RelativeLayout

    /**
     * layoutSeason, textSeason, imgInfo and listEpisode are parallel lists indexed by 0-based
     * season index. setFindViewById fills all four to the same length, at most 12, and
     * fillSeason(i) reads index i of each.
     */
    private var layoutSeason = ArrayList<RelativeLayout>()
    private var textSeason = ArrayList<TextView>()
    private var imgInfo = ArrayList<ImageView>()
    private var listEpisode = ArrayList<RecyclerView>()

    /**
     * 0-based row of the selected episode inside its season's grid, or -1 before any selection.
     * selectedVideo sets it, and the rewind, forward and auto-advance paths step it by one.
     */
    private var selectedPositionEpisode = -1
    /**
     * 1-based season number of the selected episode, or -1 before any selection. Season N maps to
     * listEpisode[N - 1].
     */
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
    /**
     * Looked up once in onCreate by appId. A match is either the same id or the item's id with an
     * "_ar" or "_en" suffix. onSeasonSelected reads its continues and infoInApp fields.
     */
    private var currentAppItem: AppItemModal.AppItem? = null

    private lateinit var imageForward: ImageView
    private lateinit var imageRewind: ImageView
    /**
     * Only started by clearCacheOfExo. The timer thread ticks every second and hands a
     * ClearCacheCheck for this activity to the UI thread.
     */
    lateinit var clearCacheTimer: Timer

    private lateinit var linearLayoutAlertImportant: LinearLayout
    private lateinit var cardShareAndRate: CardView
    private lateinit var linearLayoutWaitingInfo: LinearLayout
    private lateinit var textWaitingInfo: TextView

    /**
     * Flat list of every episode in season order, built by loadPlaylist. An item's index here is
     * its global episode index and also its episodeNo.
     */
    private var playlist: ArrayList<VideoItemModal.VideoItem>? = null
    /**
     * One entry per season from the JSON, in order, each marked season = true. Index i matches the
     * season views at index i.
     */
    private var seasonList: ArrayList<VideoItemModal.VideoItem>? = null

    /**
     * Queue of pending guides. Only the head is shown, and each guide's dismiss callback removes
     * the head and shows the next one.
     */
    private val guideViewArray = ArrayList<GuideView.Builder>()

    /**
     * Main-thread handler that drives adsHandlerFunction. Created in setFindViewById, started in
     * onResume and stopped in onPause.
     */
    private lateinit var adsHandler: Handler


    /**
     * These listener fields forward to the companion functions, passing this activity first. They
     * are attached to views in setFindViewById and onCreate.
     */
    private val onClickMoreApps = View.OnClickListener { view ->
        Companion.onClickMoreApps(this, view)
    }

    private val onLongClickMoreApps = View.OnLongClickListener { view ->
        Companion.onLongClickMoreApps(this, view)
    }

    private val onClickShareApp = View.OnClickListener { view ->
        Companion.onClickShareApp(this, view)
    }

    private val onClickFaq = View.OnClickListener { view ->
        Companion.onClickFaq(this, view)
    }

    private val onClickRating = View.OnClickListener { view ->
        Companion.onClickRating(this, view)
    }

    private val onClickForward = View.OnClickListener { view ->
        Companion.onClickForward(this, view)
    }

    private val onClickRewind = View.OnClickListener { view ->
        Companion.onClickRewind(this, view)
    }

    // Rebuilds the player with a cleared cache and resumes the saved episode at the old position
    private fun clearCacheOfExo() {
        // The loading controls are shown before teardown, so the user sees a buffering state while
        // the player is rebuilt.
        setLoadingVideo(true)
        // Read before the player is released, so the same episode can resume from this point after
        // the rebuild.
        val progressBefore = exoPlayer.currentPosition
        try {
            // Each teardown step has its own try, so one failure does not skip the rest. The
            // resource is removed while the cache is open, then the cache is released before its
            // directory is deleted.
            downloadCache.removeResource(MyApp.getHelper()?.appId!!)
        } catch (e: Exception) {

        }
        // Releasing the cache frees its lock on the folder. The directory delete below and the new
        // SimpleCache created by initExoPlayer both need that lock gone.
        try {
            downloadCache.release()
        } catch (e: Exception) {

        }
        try {
            downloadContentDirectory.deleteRecursively()
        } catch (e: Exception) {

        }
        // The old player is released before initExoPlayer overwrites exoPlayer, because after that
        // it can no longer be reached.
        try {
            exoPlayer.pause()
            exoPlayer.stop()
            exoPlayer.release()
        } catch (e: Exception) {

        }

        // initExoPlayer creates a new cache on the same folder and a new player. If that throws,
        // the process is restarted and nothing below runs.
        try {
            initExoPlayer()
        } catch (ex: Exception) {
            ErrorReporter.showMessage(this, getString(R.string.error_player_restart))
            ProcessPhoenix.triggerRebirth(this)
            return
        }
        // The rebuilt player gets the same listener and view as the first one.
        preparePlayer()
        // This has an effect only if lastIsLoading is not already true here. preparePlayer's own
        // loading call and its listener run just before this line.
        setLoadingVideo(true)

        // After 250 ms the saved season, global episode and row from Cache are selected again,
        // paused. The seek uses progressBefore, the position read before teardown, not the saved
        // seek time.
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

        // selectedVideo above was called with autoPlay false, so the player is paused. This click
        // on the controller's play/pause view, 250 ms later, acts as the resume.
        Handler(Looper.getMainLooper()).postDelayed({
            exoPlayPause.performClick()
        }, 500)
        try {
            // A non-daemon timer starts after 500 ms and then fires every 1000 ms on its own
            // thread. Each tick posts a ClearCacheCheck, built with this activity and the
            // TimerTask itself, onto the UI thread.
            clearCacheTimer = fixedRateTimer("clearCacheTimer", false, 500L, 1000L) {
                this@PlayerActivity.runOnUiThread(ClearCacheCheck(this@PlayerActivity, this))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Tries to load an interstitial and then reposts itself every 30 s. onResume schedules the
     * first run after 15, 30 or 60 s, and onPause removes it.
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
     * Runs every 5 s while resumed. It counts ticks in AdsState.COUNTER_TIME_IN_APP, drives the
     * alert and share cards, saves the seek state, and marks an episode done near its end.
     */
    private val seekHandlerFunction = object : Runnable {
        override fun run() {
            Log.d("PLAYER_FRAGMENT", "updateTextTask - run")
            AdsState.COUNTER_TIME_IN_APP++
            Log.d("PLAYER_FRAGMENT", "COUNTER_TIME_IN_APP - ${AdsState.COUNTER_TIME_IN_APP}")
            // Both cards are hidden at the start of every tick, so they stay visible only when a
            // rule below shows them again.
            if (cardShareAndRate.visibility == View.VISIBLE) {
                cardShareAndRate.visibility = View.GONE
            }
            if (linearLayoutAlertImportant.visibility == View.VISIBLE) {
                linearLayoutAlertImportant.visibility = View.GONE
            }
            // After COUNTER_TIME_IN_APP passes DELAY_ALERT, the alert is shown on each tick until
            // ALERT_COUNTER exceeds MAX_COUNT; then both counters go back to 0 and the delay
            // starts over. If MAX_COUNT were 2, the alert would show on three ticks, and the
            // fourth tick would reset the counters.
            if (AdsState.ALERT_COUNTER > AdsState.MAX_COUNT) {
                AdsState.ALERT_COUNTER = 0
                AdsState.COUNTER_TIME_IN_APP = 0
            } else if (AdsState.COUNTER_TIME_IN_APP > AdsState.DELAY_ALERT) {
                linearLayoutAlertImportant.visibility = View.VISIBLE
                AdsState.ALERT_COUNTER++
            }
            // Progress is saved only after the first second and only while playing. This keeps a
            // just-started or paused player from overwriting the saved spot with an early
            // position.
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
            // While the duration is unknown, Media3 reports C.TIME_UNSET. Subtracting 180000 from
            // it wraps to a large positive value, so the share card stays hidden until the
            // duration is known.
            if (exoPlayer.currentPosition > 5000) {
                // The share card is shown during the last three minutes of the episode
                if (linearLayoutAlertImportant.visibility != View.VISIBLE) {
                    // The share card is decided only when neither the alert nor the waiting banner
                    // is on screen. Otherwise it stays hidden from the start of the tick.
                    if (linearLayoutWaitingInfo.visibility != View.VISIBLE) {
                        if (exoPlayer.currentPosition > exoPlayer.duration - 180000L) {
                            cardShareAndRate.visibility = View.VISIBLE
                        } else {
                            cardShareAndRate.visibility = View.GONE
                        }
                    }
                }
                // Episodes shorter than 3 minutes are never marked done here. For a 20-minute
                // episode (1,200,000 ms), the episode is marked done once the position reaches
                // 1,020,000 ms, and requestReview is called on each tick from then on.
                if (exoPlayer.duration >= 180000L) {
                    if (exoPlayer.duration - 180000L <= exoPlayer.currentPosition) {
                        Cache.setEpisodeDone(selectedPositionEpisodeGlobal)
                        ReviewHelper.requestReview(this@PlayerActivity)
                    }
                }
            }
            // Reposts the same runnable. onPause removes it and onResume posts it again after 1 s.
            seekHandler.postDelayed(this, 5000)
        }
    }


    /**
     * Fills the season block at 0-based index i: its title, its info icon and its episode grid,
     * and then makes the block visible. Requires seasonList and the four view lists to have an
     * entry at i.
     */
    private fun fillSeason(i: Int) {
        var playlistFiltered: ArrayList<VideoItemModal.VideoItem>? = null
        // A null or empty title hides the title. In that case the info icon is left as it was and
        // gets no new click handler.
        if (seasonList!![i].title == null || seasonList!![i].title == "") {
            textSeason[i].visibility = View.GONE
        } else {
            textSeason[i].text = seasonList!![i].title
            textSeason[i].visibility = View.VISIBLE
            // The continues flag takes precedence over info. Both icon handlers read the season's
            // info with !!, so they need it to be non-null.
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
        // Keeps the playlist items whose seasonNo equals i + 1. For example, i = 1 keeps the
        // season-2 episodes. If playlist is null, the adapter receives null.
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
        // The column count comes from the current orientation: 4 columns in landscape and 7 in
        // portrait.
        listEpisode[i].layoutManager = GridLayoutManager(this, playlistColumns())
        listEpisode[i].adapter = EpisodeAdapter(this, playlistFiltered)
        layoutSeason[i].visibility = View.VISIBLE
    }

    /**
     * Builds the bandwidth meter, track selector, load control, disk cache and media source
     * factory, and then the player. It assigns downloadCache, downloadContentDirectory,
     * progressiveMediaSource and exoPlayer, so the previous cache must already be released.
     */
    private fun initExoPlayer() {
        // An initial bandwidth estimate of Integer.MAX_VALUE lets adaptive selection start with
        // the highest track the selector allows, before any real measurement exists.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this@PlayerActivity)
            .setInitialBitrateEstimate(Integer.MAX_VALUE.toLong()).build()

        val adaptiveTrackSelection = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(this@PlayerActivity, adaptiveTrackSelection)
        // With decoder fallback on, Media3 tries a lower-priority decoder when the first one fails
        // to initialize.
        val renderersFactory = DefaultRenderersFactory(this@PlayerActivity)
            .setEnableDecoderFallback(true)

        // Arguments are min 2000 ms, max from AdsState, 1000 ms buffered before first playback,
        // and 2000 ms after a rebuffer. Media3 requires max ≥ min ≥ 2000, so getMaxBufferMs must
        // return at least 2000. With no byte target and time prioritized, the limits are set by
        // time.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(2000,
                AdsState.getMaxBufferMs(),
                1000,
                2000)
            .setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(true).build()


        // The cache evicts least-recently-used content past 4 GiB: 1024L * 1024 * 1024 * 4 =
        // 4,294,967,296 bytes. The leading Long keeps the product from overflowing Int.
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024 * 4)
        val exoDatabaseProvider = StandaloneDatabaseProvider(this@PlayerActivity)

        // Off Wi-Fi, video tracks are capped at standard-definition size.
        if(!Utils.isWifiConnected(this)){
            trackSelector.setParameters(
                trackSelector.buildUponParameters().setMaxVideoSizeSd().build()
            )
        }

        // Both the user agent and the cache folder name need appId; a null helper or id
        // throws here.
        val userAgent = Util.getUserAgent(this@PlayerActivity, MyApp.getHelper()?.appId!!)
        // Each appId gets its own cache folder under cacheDir. This is also the folder the two
        // teardown paths delete.
        downloadContentDirectory = File(
            cacheDir,
            MyApp.getHelper()?.appId!!
        )
        // Creating a second SimpleCache on a folder that is still open fails. The teardown paths
        // therefore release downloadCache before calling this again.
        downloadCache = SimpleCache(
            downloadContentDirectory,
            leastRecentlyUsedCacheEvictor,
            exoDatabaseProvider
        )

        // Create a factory for reading the data from the network.
        progressiveMediaSource = ProgressiveMediaSource.Factory(
            CacheDataSource.Factory()
                .setCache(downloadCache)
                .setUpstreamDataSourceFactory(DataSourceProvider.createDataSourceFactory(userAgent))
                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        )


        // The media source factory above reads through downloadCache. FLAG_BLOCK_ON_CACHE waits
        // for a locked span instead of bypassing the cache, and FLAG_IGNORE_CACHE_ON_ERROR reads
        // from the network after a cache error. The 5-second back and forward increments are the
        // steps the player uses for its rewind and fast-forward controls.
        exoPlayer = ExoPlayer.Builder(this@PlayerActivity)
            .setMediaSourceFactory(progressiveMediaSource)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUseLazyPreparation(true)
            .setSeekBackIncrementMs(5000)
            .setSeekForwardIncrementMs(5000)
            .setRenderersFactory(renderersFactory)
            .build()
    }
    /**
     * Push setup is skipped while incrementFirstOpenCount returns 2 or less. Any exception during
     * setup is swallowed, so a push failure never blocks the player.
     */
    private fun initOneSignal() {
        if (Cache.incrementFirstOpenCount() <= 2) return
        try {
            OneSignal.initWithContext(this@PlayerActivity)
            OneSignal.setAppId(getString(R.string.ONESIGNAL_APP_ID))
            OneSignal.promptForPushNotifications()

            // The advertising id is fetched off the calling path, and InitOneSignalCallback
            // receives the result.
            Utils.fetchAdvertisingIdAsync(
                applicationContext, InitOneSignalCallback()
            )

        } catch (e: Exception) {
        }
    }
    /**
     * Loads one interstitial, throttled by the timestamp stored under "INTERSTITIAL_ADS". The load
     * is skipped while the activity is finishing or destroyed, or while global params hide ads.
     */
    private fun loadApplovinAd() {
        if (this.isFinishing  || this.isDestroyed) {
            Log.d("INTERSTITIAL_ADS", "activity isFinishing or isDestroyed")
            return
        }
        if (MyApp.getGlobalParams().hideAds) {
            Log.d("INTERSTITIAL_ADS", "Apps hidden by global params")
            return
        }
        Log.d("INTERSTITIAL_ADS", "loadAd")
        val now = Calendar.getInstance().timeInMillis


        val cacheOldTimeAd = Cache.getLong("INTERSTITIAL_ADS")
        // An attempt is skipped until more than getInterstitialIntervalMs has passed since the
        // stored timestamp.
        if (now - cacheOldTimeAd <= AdsState.getInterstitialIntervalMs()) {
            Log.d("INTERSTITIAL_ADS", "cacheStoppedAd")
            return
        }
        // The stored time is set seven minutes in the past, so the next attempt needs only the
        // interval minus seven minutes. With a 10-minute interval, another attempt is allowed 3
        // minutes later. A hide or a click later stores the real time, which restores the full
        // wait.
        Cache.saveLong("INTERSTITIAL_ADS", now - 7 * 60 * 1000)

        // A new ad object and listener are created on each call, and the listener refers only to
        // that ad.
        val interstitialAd = MaxInterstitialAd(getString(R.string.interstitial_ad_id), this)
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {

                val showWhenReady = false
                if (showWhenReady) {
                    fun showAdIfReady(activity: PlayerActivity) {
                        if (interstitialAd.isReady) {
                            activity.isStoppedByAd = true
                            interstitialAd.showAd(this@PlayerActivity)
                        }
                    }
                    showAdIfReady(this@PlayerActivity)
                }


            }

            // After a failed load, the timestamp is again set seven minutes back, the same
            // shortened wait as before a load.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Cache.saveLong("INTERSTITIAL_ADS", Calendar.getInstance().timeInMillis - 7 * 60 * 1000)
            }

            // Records the impression with the selected playlist id, which must be non-null here,
            // and logs an analytics event with the tube type and app id.
            override fun onAdDisplayed(ad: MaxAd) {
                AdEventTracker.insertAdImpression(
                    this@PlayerActivity,
                    Cache.getSelectedPlaylistId()!!,
                    "applovin"
                )
                Log.d("INTERSTITIAL_ADS", "onAdDisplayed")
                val bundle = Bundle()
                bundle.putString(
                    "tube_type",
                    MyApp.getHelper()?.tubeType
                )
                bundle.putString(
                    "app_id",
                    MyApp.getHelper()?.appId
                )
                bundle.putString("floor", "appodeal")
                bundle.putString("ad", "interstitial")
                Analytics.logEvent("ad_impression", bundle)
            }

            // Storing the real time here makes the next load wait the full interval. If
            // isStoppedByAd is set, playback resumes and the flag is cleared.
            override fun onAdHidden(ad: MaxAd) {

                Analytics.logEvent("ad_hidden")

                Log.d("INTERSTITIAL_ADS", "ad_hidden")
                val now = Calendar.getInstance().timeInMillis
                Cache.saveLong("INTERSTITIAL_ADS", now)

                if (this@PlayerActivity.isStoppedByAd) {
                    this@PlayerActivity.exoPlayer.play()
                    this@PlayerActivity.isStoppedByAd = false
                }
            }

            // A click also stores the real time, so no new load happens for a full interval after
            // it.
            override fun onAdClicked(ad: MaxAd) {

                Analytics.logEvent("ad_click")

                Log.d("INTERSTITIAL_ADS", "ad_click")

                val now = Calendar.getInstance().timeInMillis
                Cache.saveLong("INTERSTITIAL_ADS", now)
            }

            // A failed display uses the same seven-minute-back timestamp as a failed load.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Cache.saveLong("INTERSTITIAL_ADS", Calendar.getInstance().timeInMillis - 7 * 60 * 1000)
            }
        })
        interstitialAd.loadAd()

    }
    /**
     * Releases the cache and the player and deletes the cache folder; any step that throws is
     * skipped. Unlike clearCacheOfExo, nothing here recreates the player or the cache;
     * refreshApiJson runs next and may return at once under its one-hour limit.
     */
    private fun resetCacheAndRefreshPlaylist() {
        try {
            downloadCache.release()
        }catch (e:Exception){}

        try {
            exoPlayer.release()
        }catch (e:Exception){}
        try {
            downloadContentDirectory.deleteRecursively()
        }catch (e:Exception){}
        try {
            downloadCache.removeResource(MyApp.getHelper()?.appId!!)
        }catch (e:Exception){}

        refreshApiJson()
    }

    /**
     * Plays the click animation and opens the continue-season dialog with the season's info text.
     * position is the 0-based season index from fillSeason.
     */
    private fun handleSeasonContinueClick(
        position: Int,
        view: View
    ) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.click_animation
            )
        )

        val info = seasonList!![position].info!!

        showDialogIfContinuesSeason(info)


    }
    /**
     * Same steps as handleSeasonContinueClick. The two differ only in which icon fillSeason puts
     * on the view.
     */
    private fun handleSeasonInfoClick(
        position: Int,
        view: View
    ) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.click_animation
            )
        )

        val info = seasonList!![position].info!!

        showDialogIfContinuesSeason(info)
    }

    /**
     * Builds seasonList and playlist from the playlist JSON in Cache only; no network request is
     * made here. When no valid JSON exists, it reports and returns with both lists left unset, and
     * onCreate then sends the user to AppsListActivity.
     */
    private fun loadPlaylist(){
        var playlistJson: String? = null
        val cachedJson = Cache.getPlaylist()
        // The cached text is used only if it parses as a JSON array. Any other content falls
        // through to the error below.
        if(!cachedJson.isNullOrEmpty()){
            try {
                JsonParser.parseString(cachedJson).asJsonArray
                playlistJson = cachedJson
                Log.d("STREAM_APP", "loading playlist from cache")
            }catch (e: Exception){
                // cached JSON that does not parse is treated as missing
            }
        }
        if(playlistJson == null){
            ErrorReporter.report(this, "4444", getString(R.string.check_internet_connection))
            return
        }
        // Gson maps the array to SeasonItem objects, using the type token from SeasonListType.
        val list = Gson().fromJson<ArrayList<SeasonItemModal.SeasonItem>>(playlistJson, SeasonListType().type)
        seasonList = ArrayList()
        playlist = ArrayList()
        // season is 1-based; list[season-1] is the matching entry. Each season adds one header to
        // seasonList and its episodes to playlist.
        for (season in 1..list.size) {
            val videoItem = object : VideoItemModal.VideoItem() {}
            // A missing title becomes the localized word for season plus the number, for example
            // the season string followed by " 3" for the third entry.
            videoItem.title = if(list[season-1].title != null) list[season-1].title else getString(R.string.season) + " " + season
            videoItem.channel = videoItem.title
            videoItem.season = true
            videoItem.continues = list[season-1].continues
            videoItem.info = list[season-1].info
            videoItem.source = list[season-1].source
            seasonList?.add(videoItem)
            // Episodes run from index through episodes, inclusive, where an index of 0 means 1.
            // Index 0 with episodes 12 gives 1..12; index 13 with episodes 24 gives 13..24. An
            // index greater than episodes gives an empty range and no items.
            for (episode in (if(list[season-1].index == 0) 1 else list[season-1].index)..list[season-1].episodes) {
                val video = object : VideoItemModal.VideoItem() {}
                // The item title is the episode number as text, which is the number shown in the
                // grid.
                video.title = episode.toString()
                video.channel = list[season-1].folder
                video.seasonNo = season
                // episodeNo is taken before this item is added, so it equals the item's 0-based
                // global index. cacheKey then has the form "season.global", for example "2.13".
                video.episodeNo = playlist!!.size
                video.cacheKey = video.seasonNo.toString() + "." + video.episodeNo
                // For example, the third episode of a season titled "Season 2", sitting 15th
                // overall, gets "Season 2 - <episode word> 3 (15)". The number in parentheses is
                // the 1-based global position.
                video.fullTitle = "${seasonList!![season-1].title} - ${getString(R.string.episode)} $episode (${playlist!!.size + 1})"
                // This is the season's episodes field, the last episode number. It equals the
                // number of items generated for the season only when the range starts at 1.
                video.numberOfEpisodes = list[season-1].episodes
                // Array-based sources look up the first arr entry that contains "/<episode>" and
                // split it on "/". Only an entry with exactly three parts is used, and the middle
                // part fills the template; "a/xyz/5" gives "xyz". Since "/1" also matches "/12",
                // the order of arr decides ties.
                if(list[season-1].source == "cat" || list[season-1].source == "cb"){
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                // FILE_NAME becomes the middle part, a dot and the extension, for
                                // example "xyz.mp4".
                                video.url = list[season-1].catbox.replace("FILE_NAME", urlArray[1]+"."+list[season-1].ex)
                        }
                    }
                } else if(list[season-1].source == "pixel") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                // EPISODE_ID in the pixel template becomes the middle part of the
                                // matched entry.
                                video.url = list[season-1].pixel.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "dynamic-arr") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                // EPISODE_ID in customurl becomes the middle part. With no
                                // customurl, the url stays null.
                                video.url = list[season-1].customurl?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "archive-arr") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                // FOLDER is replaced first and then EPISODE_ID. folder must be
                                // non-null for this source.
                                video.url = list[season-1].archiveArr?.replace("FOLDER", list[season-1].folder!!)?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "dynamic") {
                    if(list[season-1].arr != null && list[season-1].arr?.size!! > 0){
                        val url = list[season-1].arr?.find { it.contains("/$episode") }
                        if(url != null){
                            val urlArray = url.split("/")
                            if(urlArray.size == 3)
                                // Same replacements as archive-arr, but applied to customurl.
                                video.url = list[season-1].customurl?.replace("FOLDER", list[season-1].folder!!)?.replace("EPISODE_ID", urlArray[1])
                        }
                    }
                } else if(list[season-1].source == "oc"){
                    // No arr lookup is needed here. SPACE becomes space, EPISODE_ID becomes
                    // folder, and FILE_NAME becomes "<episode>.<ex>"; episode 7 with ex "mp4"
                    // gives "7.mp4". space and folder must both be non-null.
                    video.url = list[season-1].oc.replace("SPACE", list[season-1].space!!).replace("EPISODE_ID", list[season-1].folder!!).replace("FILE_NAME", episode.toString()+"."+list[season-1].ex)
                } else if(list[season-1].source == "custom"){
                    // EPISODE_ID becomes folder. With startWithZero, episodes below 10 get one
                    // leading zero, so 7 gives "07.mp4" and 12 gives "12.mp4".
                    video.url = list[season-1].customurl?.replace("EPISODE_ID", list[season-1].folder!!)?.replace("FILE_NAME",
                        (if(list[season-1].startWithZero && episode < 10) "0$episode" else episode).toString()+"."+list[season-1].ex)
                } else {
                    if((list[season-1].baseurl != null)){
                        video.url = list[season-1].baseurl?.replace("_NUMBER_", if(list[season-1].startWithZero && episode < 10) "0$episode" else episode.toString())
                        video.url = "https://"+(
                                if(list[season-1].source == "archive") "archive.org/download"
                                else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                else "mirror.example/files")+"/"+list[season-1].folder+"/"+video.url
                    } else {
                        // Seasons with 100 or more episodes pad to three digits when startWithZero
                        // is set: 7 gives "007", 42 gives "042", and 123 stays "123".
                        if(list[season-1].episodes >= 100){
                            video.url = "https://"+(
                                    if(list[season-1].source == "archive") "archive.org/download"
                                    else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                    else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                    else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                    else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                    else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                    else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                    else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                    else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                    else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                    else "mirror.example/files")+"/"+list[season-1].folder+"/"+(if(list[season-1].startWithZero && episode < 10) "00$episode" else if(list[season-1].startWithZero && episode < 100) "0$episode" else episode).toString()+"."+list[season-1].ex
                        } else {
                            // Below 100 episodes, padding is two digits: 7 gives "07" and 10 stays
                            // "10".
                            video.url = "https://"+(
                                    if(list[season-1].source == "archive") "archive.org/download"
                                    else if(list[season-1].source == "tapstore-1") "mirror-1.example/files"
                                    else if(list[season-1].source == "tapstore-2") "mirror-2.example/files"
                                    else if(list[season-1].source == "tapstore-3") "mirror-3.example/files"
                                    else if(list[season-1].source == "tapstore-4") "mirror-4.example/files"
                                    else if(list[season-1].source == "tapstore-5") "mirror-5.example/files"
                                    else if(list[season-1].source == "tapstore-6") "mirror-6.example/files"
                                    else if(list[season-1].source == "tapstore-7") "mirror-7.example/files"
                                    else if(list[season-1].source == "tapstore-8") "mirror-8.example/files"
                                    else if(list[season-1].source == "tapstore-9") "mirror-9.example/files"
                                    else "mirror.example/files")+"/"+list[season-1].folder+"/"+(if(list[season-1].startWithZero && episode < 10) "0$episode" else episode).toString()+"."+list[season-1].ex
                        }
                    }
                }
                // Every episode in the range is added, even when no url was built for it. Its
                // index still counts as a global position.
                playlist?.add(video)
            }
        }
    }


    /**
     * Portrait gets 7 columns and every other orientation gets 4.
     */
    private fun playlistColumns(): Int =
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            4
        } else {
            7
        }



    /**
     * Attaches the state, error and controller listeners to the current exoPlayer, binds it to
     * playerView and prepares it. This must run once for each player instance, after
     * setFindViewById has bound the views.
     */
    @SuppressLint("SetTextI18n")
    private fun preparePlayer() {

        exoPlayer.addListener(object : Player.Listener {

            @SuppressLint("SetTextI18n")
            override fun onPlaybackStateChanged(playbackState: Int) {

                // Callbacks can arrive after the activity starts finishing, so the view updates
                // below are skipped at that point.
                if (!isDestroyed && !this@PlayerActivity.isFinishing) {

                    // The loading controls follow whether the player is buffering right now.
                    // setLoadingVideo ignores a repeat of the same flag.
                    setLoadingVideo(
                        exoPlayer.playbackState == Player.STATE_BUFFERING
                    )

                    when (playbackState) {
                        Player.STATE_IDLE -> {
                        }

                        // Every card and banner is cleared first, and then one waiting banner is
                        // chosen, based on loading and connectivity.
                        Player.STATE_BUFFERING -> {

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

                            // isLoading with no connection shows the internet-status banner.
                            // isLoading while online shows the waiting banner with escalating
                            // text.
                            if (exoPlayer.isLoading) {

                                if (!Utils.isOnline(this@PlayerActivity)
                                ) {

                                    linearLayoutCheckInternetStatus.visibility = View.VISIBLE
                                    linearLayoutWaitingInfo.visibility = View.GONE

                                } else {

                                    linearLayoutCheckInternetStatus.visibility = View.GONE
                                    linearLayoutWaitingInfo.visibility = View.VISIBLE

                                    // AdsState.waitingCounter counts buffering events across the
                                    // app. From 0, events 1 to 3 show x0, event 4 shows y0, events
                                    // 5 and 6 show x0 again, and event 7 shows z0, resets the
                                    // counter to 0, and makes a tap on the text clear the cache.
                                    if (AdsState.waitingCounter % 3 == 0) {

                                        if ((AdsState.waitingCounter / 3) >= 2) {

                                            AdsState.waitingCounter = 0

                                            textWaitingInfo.text =
                                                getString(R.string.z0)

                                            // Only the z0 text gets a click action; every other
                                            // text in this branch clears the listener.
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

                                // Buffering without active loading shows the waiting banner and
                                // leaves its text and click action as they were.
                                linearLayoutWaitingInfo.visibility = View.VISIBLE
                            }
                        }

                        // Reaching ready hides both banners that the buffering branch may have
                        // shown.
                        Player.STATE_READY -> {

                            linearLayoutWaitingInfo.visibility = View.GONE
                            linearLayoutCheckInternetStatus.visibility = View.GONE
                        }

                        Player.STATE_ENDED -> {

                            // The episode is marked done when it ended within its last three
                            // minutes. Since position is at the end here, that holds for most
                            // finished episodes.
                            if ((exoPlayer.duration - 3 * 60 * 1000L) <= exoPlayer.currentPosition
                            ) {

                                Cache.setEpisodeDone(selectedPositionEpisodeGlobal)
                            }

                            // Auto-advance needs a nonzero end position, a selected episode, and a
                            // next item. In a 10-item playlist, global index 9 stops, because 10 <
                            // 10 is false.
                            if ((exoPlayer.currentPosition != 0L) &&
                                (selectedPositionEpisodeGlobal != -1) &&
                                ((selectedPositionEpisodeGlobal + 1) < playlist!!.size)
                            ) {

                                // The global index moves forward by one and the season number comes
                                // from the next playlist item; the per-season episode index moves
                                // forward within the season and restarts at 0 in a new season.
                                selectedVideo(
                                    this@PlayerActivity,
                                    playlist!![selectedPositionEpisodeGlobal + 1].seasonNo!!,
                                    selectedPositionEpisodeGlobal + 1,
                                    if (playlist!![selectedPositionEpisodeGlobal + 1].seasonNo == selectedPositionSeason) selectedPositionEpisode + 1 else 0,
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

            // Logs the error and then reacts by code. Unlisted codes do nothing beyond the log.
            override fun onPlayerError(error: PlaybackException) {

                super.onPlayerError(error)

                Log.e("ExoPlayer", "${error.message}:${error.errorCode}")

                if (!isDestroyed && !this@PlayerActivity.isFinishing) {

                    when (error.errorCode) {

                        // Error code 2001
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
                        {

                            // The internet-status banner is shown before deciding between a retry
                            // and a report.
                            linearLayoutCheckInternetStatus.visibility = View.VISIBLE

                            // The first connection failure per app id and global episode index
                            // tries resetCacheAndRefreshPlaylist and stores false under that key;
                            // any later failure for the same episode is reported instead of retried.
                            if (Cache.getBoolean(
                                    "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED_" +
                                        MyApp.getHelper()?.appId +
                                        "_" +
                                        selectedPositionEpisodeGlobal,
                                    true
                                )
                            ) {

                                Cache.saveBoolean(
                                    "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED_" +
                                        MyApp.getHelper()?.appId +
                                        "_" +
                                        selectedPositionEpisodeGlobal,
                                    false
                                )

                                resetCacheAndRefreshPlaylist()

                            } else {

                                // Second or later connection failure for the same episode: the
                                // report includes the error code after the message.
                                ErrorReporter.report(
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

                            if (Utils.isOnline(this@PlayerActivity
                                )
                            ) {

                                // Same one-retry rule as the connection-failure case, keyed by app
                                // id and episode; this key uses appId with !!, so a null helper
                                // or id throws here.
                                if (Cache.getBoolean(
                                        "ERROR_CODE_IO_BAD_HTTP_STATUS_" +
                                            MyApp.getHelper()?.appId!! +
                                            "_" +
                                            selectedPositionEpisodeGlobal,
                                        true
                                    )
                                ) {

                                    Cache.saveBoolean(
                                        "ERROR_CODE_IO_BAD_HTTP_STATUS_" +
                                            MyApp.getHelper()?.appId!! +
                                            "_" +
                                            selectedPositionEpisodeGlobal,
                                        false
                                    )

                                    resetCacheAndRefreshPlaylist()

                                } else {

                                    // Bad status for the same episode again: reported with code
                                    // 1601-1.
                                    ErrorReporter.report(
                                        this@PlayerActivity,
                                        "1601-1",
                                        getString(
                                            R.string.z
                                        )
                                    )
                                }

                            } else {

                                // No connection: a message is shown without touching the stored
                                // retry flag, so a later online failure can still retry.
                                ErrorReporter.showMessage(
                                    this@PlayerActivity,
                                    getString(R.string.m),
                                    false
                                )
                            }

                        // Error code 2005
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                            ErrorReporter.report(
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

                            // The counter goes up on each timeout; the process restarts on the
                            // first timeout after it has reached 3.
                            if (timeoutCounter >= 3) {

                                ErrorReporter.showMessage(
                                    this@PlayerActivity,
                                    getString(R.string.k0)
                                )

                                ProcessPhoenix.triggerRebirth(this@PlayerActivity)

                            } else {

                                timeoutCounter++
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

        // playWhenReady is set before prepare, so playback starts as soon as a media source is set
        // and buffered. The player is lazy, so prepare with no source only moves it out of idle.
        exoPlayer.playWhenReady = true
        playerView.player = exoPlayer

        exoPlayer.prepare()
        // Called with its default, loading = true, so the buffering controls show until the
        // listener reports ready.
        setLoadingVideo()

        // مراقب ظهور/إخفاء عناصر التحكم
        playerView.setControllerVisibilityListener(
            object :
                PlayerView.ControllerVisibilityListener {

                // The share card follows the controller: it is shown when the controller appears
                // and hidden when it goes away. Other visibility values leave the card unchanged.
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

    /**
     * Animates the control rows, the info layout and the card list in when position is 0 and out
     * otherwise. AdsState.lastShownIndex drops a repeat of the same position, and animation errors
     * are swallowed.
     */
    private fun onPlayerIndexChanged(position: Int) {
        if (isFinishing || isDestroyed) return
        if (AdsState.lastShownIndex != null && position == AdsState.lastShownIndex) return
        AdsState.lastShownIndex = position

        try {
            if (position == 0) {
                linearLayoutControlUp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.up_in))
                layoutInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.up_in))
                // The card list uses mirrored animations when the layout is right-to-left.
                layoutCardList.startAnimation(AnimationUtils.loadAnimation(this, if (Utils.isRtl()) R.anim.card_in_rtl else R.anim.card_in))
                linearLayoutControlBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in))
                linearLayoutControlTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in))
            } else {
                linearLayoutControlUp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.up_out))
                layoutInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.up_out))
                layoutCardList.startAnimation(AnimationUtils.loadAnimation(this, if (Utils.isRtl()) R.anim.card_out_rtl else R.anim.card_out))
                linearLayoutControlBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out))
                linearLayoutControlTop.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out))
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Re-downloads the playlist through Utils.refreshPlaylist, at most once an hour. The result is
     * handled by RefreshApiJsonDone and RefreshApiJsonError.
     */
    private fun refreshApiJson() {
        val curTime = Calendar.getInstance().timeInMillis
        // allow at most one refresh per hour
        if (curTime - Cache.getLong("REFRESH_PLAYLIST") <= 3600000) {
            ErrorReporter.showMessage(this, getString(R.string.refreshWait))
            return
        }

        // The timestamp is stored before the request starts, so even a failed request blocks
        // another attempt for an hour.
        Cache.saveLong("REFRESH_PLAYLIST", curTime)

        try {
            // If starting the refresh throws here, the overlay is dismissed and code 1221 is
            // reported with the exception message.
            LoadingOverlay.showLoading(this, getString(R.string.refreshLoading))

            Utils.refreshPlaylist(this, true, RefreshApiJsonDone(), RefreshApiJsonError(this))
        } catch (e: Exception) {
            LoadingOverlay.dismissLoading()
            ErrorReporter.report(
                this@PlayerActivity,
                "1221",
                e.message.toString()
            )
        }
    }

    private fun setAnalyticAndMore() {
        // This requires MyApp.getHelper() and its playlist id and tube type to be non-null. Otherwise
        // the !! throws before any analytics, update check or ads setup runs.
        Analytics.setUserIds(
            MyApp.getHelper()?.appId!!,
            MyApp.getHelper()?.tubeType!!
        )
        Analytics.setUserProperty("tube_type", MyApp.getHelper()?.tubeType!!)
        Analytics.setUserProperty("playlist_latest", MyApp.getHelper()?.appId!!)
        Analytics.setUserProperty("app_package", packageName)
        // An immediate in-app update flow starts when the store reports an update that allows the
        // immediate type. Any failure while asking is swallowed.
        try {
            val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    appUpdateManager.startUpdateFlow(
                        appUpdateInfo,
                        this,
                        AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
                    )
                }
            }
        } catch (_: Exception) {
        }
        try {
            initOneSignal()
        } catch (_: Exception) {
        }

        // Global params and the FAQ list are refreshed last. The callbacks given for global params
        // are SetAnalyticNoOp and SetAnalyticIgnoreText.
        Utils.refreshGlobalParams(this, SetAnalyticNoOp(), SetAnalyticIgnoreText())

        Utils.refreshFaqList(this)
    }

    /**
     * position is the global episode index. In right-to-left layouts the two fields hold swapped
     * views, so in every branch the button enabled as "next" is the one wired to onClickForward. A
     * one-item playlist takes the position == 0 branch, which leaves next enabled.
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


    /**
     * Binds every view field and wires listeners and RTL swaps. It also binds the per-season views
     * for at most 12 seasons, so seasonList must already be loaded. The two handlers are created
     * first because the loops in onResume use them.
     */
    @SuppressLint("SetTextI18n", "DiscouragedApi")
    private fun setFindViewById() {
        seekHandler = Handler(Looper.getMainLooper())
        adsHandler = Handler(Looper.getMainLooper())


        playerView = findViewById(R.id.playerView)


        // Full-screen mode is applied to the player view before the rest of the layout is bound.
        Utils.setFullscreen(this, playerView)



        layoutCardList = findViewById(R.id.layoutCardList)
        layoutLoading = findViewById(R.id.layoutLoading)


        layoutCardActions = findViewById(R.id.layoutCardActions)



        chipNavigationBar = findViewById(R.id.chipNavigationBar)
        // A long press on the more-apps item triggers a playlist refresh, not the apps list.
        chipNavigationBar.getViewById(R.id.navMoreApps).setOnLongClickListener(onLongClickMoreApps)
        chipNavigationBar.setOnItemSelectedListener(object : ChipNavigationBar.OnItemSelectedListener {
            override fun onItemSelected(itemId: Int) {



                // Each item forwards the click to the matching listener after a short delay
                if (itemId == R.id.navMoreApps) {
                    // Each item forwards to its click listener 100 ms later, passing the chip
                    // bar's child at that item's position.
                    Handler(Looper.getMainLooper()).postDelayed(


                        { onClickMoreApps.onClick(chipNavigationBar[0]) }, 100
                    )
                } else if (itemId == R.id.navFaq) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickFaq.onClick(chipNavigationBar[1]) }, 100
                    )
                } else if (itemId == R.id.navShareApp) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickShareApp.onClick(chipNavigationBar[2]) }, 100
                    )
                } else if (itemId == R.id.navRating) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { onClickRating.onClick(chipNavigationBar[3]) }, 100
                    )
                } else {
                    R.color.navItemDefault to ""
                }
            }
        })



        val textViewMessage = layoutLoading.findViewById<TextView>(R.id.textViewMessage)
        val textViewVersion = layoutLoading.findViewById<TextView>(R.id.textViewVersion)



        // Unless global params hide splash images, the loading screen's background is replaced by
        // an image for this appId, cached on disk by Glide.
        if (!MyApp.getGlobalParams().hideSplashImages) {
            Glide.with(this)
                .load(AdsState.getImageUrl(MyApp.getHelper()?.appId))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        layoutLoading.background = resource
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }


        textViewVersion.setText(getString(R.string.textVersion))
        textViewMessage.setText(getString(R.string.textMessage))


        listSeasonsScroll = findViewById(R.id.listSeasonsScroll)
        moreApps = findViewById(R.id.moreApps)
        txtInfoInApp = findViewById(R.id.txtInfoInApp)
        isContinueApp = findViewById(R.id.isContinueApp)
        exoFfwd = findViewById(R.id.exo_ffwd)
        exoRew = findViewById(R.id.exo_rew)
        exoPlayPause = findViewById(R.id.exo_play_pause)
        // The long press on play/pause is consumed, so it has no other effect.
        exoPlayPause.setOnLongClickListener { true }

        layoutSeason = ArrayList()
        listEpisode = ArrayList()
        textSeason = ArrayList()
        imgInfo = ArrayList()


        // Bind the views of at most 12 seasons
        for (i in 1..if (seasonList!!.size < 12) seasonList!!.size else 12) {
            val layoutSeasonId = resources.getIdentifier("viewSeason$i", "id", packageName)
            val layoutSeasonView = findViewById<RelativeLayout>(layoutSeasonId)
            layoutSeason.add(layoutSeasonView)


            val listEpisodeId = resources.getIdentifier("listEpisode", "id", packageName)
            val listEpisodeView = layoutSeasonView.findViewById<RecyclerView>(listEpisodeId)
            listEpisode.add(listEpisodeView)


            val textSeasonId = resources.getIdentifier("textSeason", "id", packageName)
            val textSeasonView = layoutSeasonView.findViewById<TextView>(textSeasonId)
            textSeason.add(textSeasonView)

            // imgInfo
            val imgInfoId = resources.getIdentifier("imgInfo", "id", packageName)
            val imgInfoView = layoutSeasonView.findViewById<ImageView>(imgInfoId)
            imgInfo.add(imgInfoView)

        }


        linearLayoutControlUp = findViewById(R.id.linearLayoutControlUp)
        layoutInfo = findViewById(R.id.layoutInfo)
        linearLayoutControlBuffer = findViewById(R.id.linearLayoutControlBuffer)
        linearLayoutControlBottom = findViewById(R.id.linearLayoutControlBottom)
        linearLayoutControlTop = findViewById(R.id.linearLayoutControlTop)
        textViewSubTitle = findViewById(R.id.textViewSubTitle)
        linearLayoutWaitingInfo = findViewById(R.id.linearLayoutWaitingInfo)
        textWaitingInfo = findViewById(R.id.textWaitingInfo)
        linearLayoutAlertImportant = findViewById(R.id.linearLayoutAlertImportant)
        linearLayoutCheckInternetStatus = findViewById(R.id.linearLayoutCheckInternetStatus)

        appIcon = findViewById(R.id.appIcon)
        appName = findViewById(R.id.appName)
        textPlaylist = findViewById(R.id.textPlaylist)



        textViewTitle = findViewById(R.id.textViewTitle)
        // The title combines the content type and the playlist title, see setNameOfAppSeries.
        textViewTitle.setText(setNameOfAppSeries())
        cardShareAndRate = findViewById(R.id.cardShareAndRate)


        findViewById<LinearLayout>(R.id.layoutRating).setOnClickListener(onClickRating)
        findViewById<LinearLayout>(R.id.layoutShareApp).setOnClickListener(onClickShareApp)



        // In RTL the forward and rewind buttons swap places and icons
        if (Utils.isRtl()) {
            imageForward = findViewById(R.id.imageRewind)
            imageRewind = findViewById(R.id.imageForward)
            imageForward.setOnClickListener(this.onClickRewind)
            imageRewind.setOnClickListener(this.onClickForward)
            imageForward.setImageResource(R.drawable.ic_rewind_rtl)
            imageRewind.setImageResource(R.drawable.ic_forward_rtl)
        } else {
            imageForward = findViewById(R.id.imageForward)
            imageRewind = findViewById(R.id.imageRewind)
            imageForward.setOnClickListener(this.onClickForward)
            imageRewind.setOnClickListener(this.onClickRewind)
        }


        if (Utils.isRtl()) {
            exoFfwd.setImageResource(R.drawable.ic_exo_ffwd_rtl)
            exoRew.setImageResource(R.drawable.ic_exo_rew_rtl)
        }


        // exoProgress is bound only for right-to-left layouts, where the time bar is turned 180
        // degrees so that progress runs right to left.
        if (Utils.isRtl()) {
            exoProgress = findViewById(R.id.exo_progress)
            exoProgress.setRotation(180f)
        }

        exoPosition = findViewById(R.id.exo_position)
        // Position and duration text use the English locale, so the digits stay Latin in any
        // language.
        exoPosition.setTextLocale(Locale.ENGLISH)
        exoDuration = findViewById(R.id.exo_duration)
        exoDuration.setTextLocale(Locale.ENGLISH)


    }





    /**
     * Clears the cache through the same rebuild path used for IO errors. Returning true consumes
     * the long press.
     */
    private fun onLongClickClearCache(v: View): Boolean {
        clearCacheOfExo()
        return true
    }

    // Each guide, once dismissed, is marked as seen and the next queued guide is shown
    fun setGuideViews() {
        // Each guide is queued only while its Cache flag is still true (the default), and the
        // queue keeps the order of these blocks. Dismissing a guide writes false, so it never
        // appears again.
        if (Cache.getBoolean("guide_textViewTitle", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                textViewTitle,
                getString(R.string.guide_title_title),
                getString(R.string.guide_title_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_textViewTitle", false)
                // Each callback assumes the guide being dismissed is at the head of the queue,
                // which holds because only the head is ever shown.
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_textViewSubTitle", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                textViewSubTitle,
                getString(R.string.guide_subtitle_title),
                getString(R.string.guide_subtitle_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_textViewSubTitle", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_cardSeason1", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                textPlaylist,
                getString(R.string.guide_playlist_title),
                getString(R.string.guide_playlist_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_cardSeason1", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_btnMoreApps", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(R.id.navMoreApps),
                getString(R.string.guide_more_apps_title),
                getString(R.string.guide_more_apps_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnMoreApps", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_btnFaq", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(R.id.navFaq),
                getString(R.string.guide_faq_title),
                getString(R.string.guide_faq_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnFaq", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }


        if (Cache.getBoolean("guide_btnShare", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(R.id.navShareApp),
                getString(R.string.guide_share_title),
                getString(R.string.guide_share_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnShare", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_btnRating", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                chipNavigationBar.getViewById(R.id.navRating),
                getString(R.string.guide_rating_title),
                getString(R.string.guide_rating_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_btnRating", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_imageForward", true)) {
            // In right-to-left layouts the field swap means imageRewind holds the next button, so
            // the guide targets whichever view moves forward.
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                if (Utils.isRtl()) imageRewind else imageForward,
                getString(R.string.guide_forward_title),
                getString(R.string.guide_forward_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_imageForward", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_exo_ffwd", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                exoFfwd,
                getString(R.string.guide_ffwd_title),
                getString(R.string.guide_ffwd_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_exo_ffwd", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        if (Cache.getBoolean("guide_exo_play_pause", true)) {
            val guide: GuideView.Builder = GuideHelper.createGuide(
                this,
                exoPlayPause,
                getString(R.string.guide_play_pause_title),
                getString(R.string.guide_play_pause_desc)
            )
            { view: View? ->
                Cache.saveBoolean("guide_exo_play_pause", false)
                if (guideViewArray.size > 0) guideViewArray.removeAt(0)
                if (guideViewArray.size > 0) guideViewArray[0].build().show()
            }
            guideViewArray.add(guide)
        }

        // The controller is shown first, so guides whose targets sit inside it point at visible
        // views.
        if (guideViewArray.size > 0) {
            if (!playerView.isControllerFullyVisible) playerView.showController()
            guideViewArray[0].build().show()
        }
    }


    fun setLoadingVideo(loading: Boolean = true, isWait: Boolean = false) {
        if (isDestroyed || isFinishing) return

        // Skips repeat calls with the same loading flag, so animations don't restart on every
        // buffering callback. The flag is recorded before the isWait branch, so a wait call also
        // blocks a later call with the same flag and isWait false.
        if (lastIsLoading == loading) return
        lastIsLoading = loading

        // Wait mode pins the controller for 24 hours (86,400,000 ms), hides the buffer row and
        // shows the bottom controls with the waiting animation. It does not call showController.
        if (isWait) {
            playerView.controllerHideOnTouch = false
            playerView.setKeepContentOnPlayerReset(true)
            playerView.controllerShowTimeoutMs = 24 * 60 * 60 * 1000
            linearLayoutControlBuffer.visibility = View.GONE
            linearLayoutControlBottom.visibility = View.VISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.controls_waiting
                )
            )
            return
        }

        // Loading: the controller is shown and pinned for 24 hours and stays visible on touch, and
        // the buffer row replaces the bottom controls.
        if (loading) {
            playerView.showController()

            playerView.controllerHideOnTouch = false
            playerView.setKeepContentOnPlayerReset(true)
            playerView.controllerShowTimeoutMs = 24 * 60 * 60 * 1000
            linearLayoutControlBuffer.visibility = View.VISIBLE
            linearLayoutControlBottom.visibility = View.INVISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.controls_waiting
                )
            )
        } else {
            // Ready: the controller hides on touch and after 5 seconds, the buffer row goes away,
            // and the bottom controls animate in.
            playerView.controllerHideOnTouch = true
            playerView.setKeepContentOnPlayerReset(false)
            playerView.controllerShowTimeoutMs = 5000
            linearLayoutControlBuffer.visibility = View.GONE
            linearLayoutControlBottom.visibility = View.VISIBLE
            linearLayoutControlBottom.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.controls_ready
                )
            )
        }
    }


    /**
     * Maps the playlist's "type" parameter to a localized label and appends the title. "anime"
     * with title X gives the anime label, a space and X; unknown types use the series label.
     */
    private fun setNameOfAppSeries(): CharSequence {
        val type = when (Cache.getSelectedPlaylistParam("type")) {
            "anime" -> getString(R.string.animeTitle)
            "cartoon" -> getString(R.string.cartoonsTitle)
            "movie" -> getString(R.string.moviesTitle)
            else -> getString(R.string.seriesTitle)
        }
        return "$type ${Cache.getSelectedPlaylistParam("title")}"
    }

    /**
     * Selects the saved episode, or the first one, and scrolls the season list to it. onDone is
     * called on every path except an empty playlist, which only switches to wait mode.
     */
    private fun setSelectedEpisode(onDone: () -> Unit) {
        if (playlist!!.size == 0) {
            setLoadingVideo(false, true)

        } else {
            val savedPosition = Cache.getSeekPosition()
            val savedSeasonNo = Cache.getSeekSeason()
            val savedEpisode = Cache.getSeekEpisode()
            val savedTime = Cache.getSeekTime()
            // Saved state is used when a position was saved and the saved global index is at most
            // the playlist size. The episode starts paused at the saved time.
            if (savedPosition != -1 && savedEpisode <= playlist!!.size) {
                selectedVideo(
                    this,
                    savedSeasonNo,
                    savedEpisode,
                    savedPosition,
                    false,
                    savedTime
                )

                // This branch applies only to season 1 with a row at 20 or more, and it scrolls to
                // the grid's y plus the row's y. Every other saved season and row takes the branch
                // below, which also adds its block's y.
                if (savedSeasonNo == 1 && savedPosition >= 20) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            // The target row comes from getChildAt, so it must already be laid
                            // out. If it is not, the access throws, and the catch still calls
                            // onDone.
                            listEpisode[0].post {
                                try {
                                    val y1 =
                                        ((listEpisode[0].y) + listEpisode[0].getChildAt(
                                            savedPosition
                                        ).y)
                                    listSeasonsScroll.post {
                                        listSeasonsScroll.fling(0)
                                        listSeasonsScroll.smoothScrollTo(0, y1.toInt())
                                        onDone()
                                    }
                                } catch (_: Exception) {
                                    onDone()
                                    Log.d("ddd", "12")

                                }
                            }
                        } catch (_: Exception) {
                            onDone()
                            Log.d("ddd", "11")
                        }
                    }, 100)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            layoutSeason[savedSeasonNo - 1].post {
                                try {
                                    listEpisode[savedSeasonNo - 1].post {
                                        try {
                                            // Scroll target is block y + grid y + row y. For
                                            // example 400 + 60 + 120 gives 580.
                                            val y1 =
                                                ((layoutSeason[savedSeasonNo - 1].y + listEpisode[savedSeasonNo - 1].y) + listEpisode[savedSeasonNo - 1].getChildAt(
                                                    savedPosition
                                                ).y)
                                            listSeasonsScroll.post {
                                                listSeasonsScroll.fling(0)
                                                listSeasonsScroll.smoothScrollTo(0, y1.toInt())
                                                onDone()
                                            }
                                        } catch (_: Exception) {
                                            onDone()

                                            Log.d("ddd", "1")
                                        }
                                    }
                                } catch (_: Exception) {
                                    onDone()
                                    Log.d("ddd", "2")

                                }
                            }
                        } catch (_: Exception) {
                            onDone()
                            Log.d("ddd", "3")
                        }
                    }, 100)
                }
            } else {
                // With no saved state, the first playlist item is selected, paused at the start,
                // in row 0 of its season.
                selectedVideo(this, playlist!![0].seasonNo!!, 0, 0, false)
                onDone()
            }
        }
    }


    /**
     * Shows the season's info text with a refresh button. The refresh shares the REFRESH_PLAYLIST
     * timestamp with refreshApiJson, so either path blocks the other for an hour.
     */
    private fun showDialogIfContinuesSeason(message: String) {
        MaterialAlertDialogBuilder(this).setTitle(getString(R.string.continueSeasonTitle))
            .setMessage(message).setPositiveButton(getString(R.string.continueSeasonRefresh)
            ) { _, _ ->
                val currentTime = Calendar.getInstance().timeInMillis
                // A playlist refresh is allowed at most once per hour
                if ((currentTime - Cache.getLong("REFRESH_PLAYLIST")) <= 60 * 60 * 1000L) {
                    ErrorReporter.showMessage(
                        this, getString(R.string.continueSeasonRecentlyRefreshed)
                    )
                } else {
                    // The timestamp is stored before the refresh starts. ShowDialogDone and
                    // ShowDialogIgnoreText handle the outcome.
                    Cache.saveLong("REFRESH_PLAYLIST", currentTime)
                    Utils.refreshPlaylist(
                        this,
                        true,
                        ShowDialogDone(),
                        ShowDialogIgnoreText()
                    )
                }
            }.show()
    }

    /**
     * When a language is stored, the context is created with default settings plus that locale, so
     * every string this activity loads comes from that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration()
        if (Cache.getSelectedLang() != null && Cache.getSelectedLang() != "") {
            config.setToDefaults()
            config.setLocale(Locale(Cache.getSelectedLang()!!))
        }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /**
     * The order matters: the playlist must load before views are bound, because the season count
     * decides which blocks exist. The player must exist before preparePlayer, and the views must
     * be bound before anything touches them.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // The global index lives in the companion and outlives any one activity instance, so it is
        // cleared on each create.
        selectedPositionEpisodeGlobal = -1
        isStoppedByAd = false
        setContentView(R.layout.activity_player_new)
        loadPlaylist()

        setAnalyticAndMore()

        // Without seasons, an appId or app items, the user is sent to the apps list and this task
        // is closed. Nothing below runs.
        if (seasonList == null || MyApp.getHelper()?.appId == "" || MyApp.getAppItems()
                .isNullOrEmpty()
        ) {
            startActivity(Intent(this, AppsListActivity::class.java))
            ErrorReporter.showMessage(
                this, getString(R.string.notInitialized)
            )
            finishAffinity()
            return
        }

        // A failure while building the player or binding the views restarts the process and closes
        // this task.
        try {
            initExoPlayer()
        } catch (e: Exception) {
            ErrorReporter.showMessage(this, getString(R.string.largeError))
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity()
            return
        }

        try {
            setFindViewById()
        } catch (e: Exception) {
            ErrorReporter.showMessage(this, getString(R.string.largeError))
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity()
            return

        }
        setLoadingVideo(true, false)
        moreApps.setOnClickListener(onClickMoreApps)

        // A non-empty appId must match some app item, by the same id or with an "_ar" or "_en"
        // suffix. If none matches, the !! throws.
        if (currentAppItem == null && MyApp.getHelper()?.appId != null && MyApp.getHelper()
                ?.appId != ""
        ) {
            currentAppItem =
                MyApp.getAppItems()
                    ?.firstOrNull { it.appId == MyApp.getHelper()?.appId || it.appId + "_ar" == MyApp.getHelper()?.appId || it.appId + "_en" == MyApp.getHelper()?.appId }!!
        }

        preparePlayer()

        if (seasonList == null || MyApp.getHelper()?.appId == "" || seasonList?.size == 0) {
            return
        }


        // Loop through the season indices
        for (i in 1..layoutSeason.size) {
            Handler(Looper.getMainLooper()).postDelayed({
                onSeasonSelected(this, i)
            }, i * 100L)
        }
    }

    /**
     * Releases the cache and then the player, each in its own try so that one failure does not
     * skip the other. The handler loops were already removed in onPause.
     */
    override fun onDestroy() {

        super.onDestroy()
        try {
            downloadCache.release()
        } catch (_: Exception) {
        }
        try {
            exoPlayer.stop()
            exoPlayer.release()
        } catch (_: Exception) {
        }
    }


    /**
     * Stops both handler loops and pauses playback. If seekHandler was never set, the catch
     * restarts the process and the ads loop is left untouched.
     */
    override fun onPause() {
        super.onPause()
        Log.d("PLAYER_FRAGMENT", "updateTextTask - pause")
        try {
            seekHandler.removeCallbacks(seekHandlerFunction)
        } catch (_: Exception) {
            ErrorReporter.showMessage(
                this, getString(R.string.largeError)
            )
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity()
            return

        }
        Log.d("INTERSTITIAL_ADS", "updateTextTask - pause")
        adsHandler.removeCallbacks(adsHandlerFunction)
        try {
            this.exoPlayer.pause()
        } catch (_: Exception) {
        }
    }

    /**
     * Clears the current navigation item's selection, restarts the 5-second progress loop after 1
     * s, and schedules the first ad attempt. If either of the first two steps throws, the process
     * restarts.
     */
    override fun onResume() {
        super.onResume()

        Log.d("PLAYER_FRAGMENT", "updateTextTask - resume")
        try {
            chipNavigationBar.setItemSelected(chipNavigationBar.selectedItemId, false)
        } catch (e: Exception) {
            ErrorReporter.showMessage(
                this, getString(R.string.app_error_restart)
            )
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity() // Close the current activity
            return
        }

        try {
            seekHandler.postDelayed(seekHandlerFunction, 1000)
        } catch (e: Exception) {
            ErrorReporter.showMessage(
                this, getString(R.string.app_error_restart)
            )
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity() // Close the current activity
            return
        }

        Log.d("INTERSTITIAL_ADS", "updateTextTask - resume")
        // A pending show-ad flag gives a 60-second first delay and is then cleared. Otherwise the
        // delay shortens with the open count: 60 s while the count is at most 1, 30 s while it is
        // at most 3, then 15 s.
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

    /**
     * Landscape is requested again, and the controller is shown whenever the activity becomes
     * visible. The try covers an unbound playerView.
     */
    override fun onStart() {
        super.onStart()
        requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        try {
            if (!playerView.isControllerFullyVisible) {
                playerView.showController()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Pausing on stop keeps audio from playing while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        try {
            exoPlayer.pause()
        } catch (e: Exception) {
        }
    }

    /**
     * Switches playback to one episode and updates every selection index. positionSeason is
     * 1-based, positionEpisode is the global index into playlist, and positionInSeason is the grid
     * row. The episode is set paused or playing, starting at currentPositionCache when that is
     * positive.
     */
    @SuppressLint("DiscouragedApi", "NotifyDataSetChanged", "ResourceType")
    fun selectedVideo(
        act: Activity,
        positionSeason: Int,
        positionEpisode: Int,
        positionInSeason: Int,
        autoPlay: Boolean,
        currentPositionCache: Long = 0
    ) {
        /**
         * positionEpisode countinue from 0 counting from first episode on first season
         */

        if (listEpisode.size == 0) {
            //any error will drop here, which it will hide details[loading footer view]
            setLoadingVideo(
                false, true
            )
            return
        }

        if (act.isDestroyed || act.isFinishing) {
            return
        }

        // When global params block this app, the selection is refused with code 0000.
        if (MyApp.getGlobalParams().thisAppIsBlockedGoToDefaultApp) {
            ErrorReporter.report(
                act, "0000", act.getString(R.string.app_blocked_message)
            )
            return
        }

        // A new episode starts with a fresh timeout count.
        timeoutCounter = 0

        // positionSeason is 1-based, so season N maps to listEpisode[N - 1]. A row index at or
        // past the attached child count is refreshed through a full data-set change rather than a
        // single item change.
        // Seasons past the 12 bound blocks have no grid to refresh.
        if (positionSeason - 1 in listEpisode.indices && positionInSeason >= 0) {
            if (positionInSeason >= listEpisode[positionSeason - 1].childCount) {
                listEpisode[positionSeason - 1].adapter?.notifyDataSetChanged()
            } else {
                listEpisode[positionSeason - 1].adapter?.notifyItemChanged(positionInSeason)
            }
        } else if (positionSeason - 1 in listEpisode.indices && positionInSeason == -1) {
            listEpisode[positionSeason - 1].adapter?.notifyDataSetChanged()
        }

        // The row of the previous selection is refreshed too. RecyclerView rebinds on its next
        // layout pass, which comes after the fields below are updated.
        if (selectedPositionSeason - 1 in listEpisode.indices && selectedPositionEpisode >= 0) {
            if (selectedPositionEpisode >= listEpisode[selectedPositionSeason - 1].childCount) {
                listEpisode[selectedPositionSeason - 1].adapter?.notifyDataSetChanged()
            } else {
                listEpisode[selectedPositionSeason - 1].adapter?.notifyItemChanged(
                    selectedPositionEpisode
                )
            }
        }

        selectedPositionSeason = positionSeason
        selectedPositionEpisode = positionInSeason

        // positionEpisode counts continuously from the first episode of the first season.
        // seekHandlerFunction uses this shared value to save the seek state.
        selectedPositionEpisodeGlobal = positionEpisode

        // The next and previous buttons are set from the global index, not from the row within the
        // season.
        setButtonsOfForwardAndRewind(positionEpisode)

        try {
            // A global index outside the playlist leaves the old subtitle in place instead of
            // failing.
            textViewSubTitle.text = playlist?.get(positionEpisode)?.fullTitle
        } catch (e: Exception) {
        }

        textViewSubTitle.visibility = View.VISIBLE

        var mediaItem: MediaItem? = null

        // The media id and the custom cache key are both set to cacheKey, so cached bytes are
        // found by "season.global" no matter which URL served them. A missing item or key throws
        // and is reported as 1801.
        try {
            mediaItem =
                MediaItem.Builder().setUri(Uri.parse(playlist?.get(positionEpisode)?.url))
                    .setMediaId(playlist?.get(positionEpisode)?.cacheKey!!)
                    .setCustomCacheKey(playlist?.get(positionEpisode)?.cacheKey!!).build()
        } catch (e: Exception) {
            ErrorReporter.report(act, "1801", e.message.toString())
        }
        if (mediaItem == null) {
            ErrorReporter.report(
                act, "1802", "mediaItem = null"
            )
            return
        }

        // Setting a new source replaces whatever was playing before.
        exoPlayer.setMediaSource(progressiveMediaSource.createMediaSource(mediaItem))

        if (currentPositionCache > 0) {
            exoPlayer.seekTo(currentPositionCache)
        }

        if (autoPlay) {
            exoPlayer.play()
        } else {
            exoPlayer.pause()
        }
        // The player is bound to the view again because clearCacheOfExo may have replaced it.
        playerView.player = exoPlayer
    }


    companion object {
        /**
         * Global index of the selected episode, shared through the companion. Only this class can
         * set it, and seekHandlerFunction stores it with the seek state.
         */
        var selectedPositionEpisodeGlobal = -1
            private set


        /**
         * Steps back one global episode, if one is selected and it is not the first. Within a
         * season, the row goes down by one. From row 0, the row becomes the previous item's
         * numberOfEpisodes minus 1. For example, from season 2, row 0 at global 12, with season 1
         * holding 12 episodes, it goes to global 11, season 1, row 11.
         */
        private fun onClickRewind(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click))
            if (selectedPositionEpisodeGlobal != -1) {
                val previousEpisodeGlobal: Int = selectedPositionEpisodeGlobal - 1
                if (previousEpisodeGlobal >= 0) {
                    if (activity.selectedPositionEpisode - 1 >= 0) {
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![previousEpisodeGlobal].seasonNo!!,
                            previousEpisodeGlobal,
                            activity.selectedPositionEpisode - 1,
                            true
                        )
                    } else {
                        // Step back into the previous season, landing on its last episode
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![previousEpisodeGlobal].seasonNo!!,
                            previousEpisodeGlobal,
                            activity.playlist!![previousEpisodeGlobal].numberOfEpisodes!! - 1,
                            true
                        )
                    }
                }
            }
        }

        /**
         * Steps forward one global episode when one exists. For example, at row 11 of a 12-episode
         * season (global 11), 12 < 12 is false, so global 12 starts at row 0 of the next season.
         */
        private fun onClickForward(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click))
            if (selectedPositionEpisodeGlobal != -1) {
                val nextEpisodeGlobal: Int = selectedPositionEpisodeGlobal + 1
                if (nextEpisodeGlobal < activity.playlist!!.size) {
                    // The bound is the current season's numberOfEpisodes, so the next episode stays
                    // in this season until its last one.
                    if (activity.selectedPositionEpisode + 1 < activity.playlist!![selectedPositionEpisodeGlobal].numberOfEpisodes!!) {
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![nextEpisodeGlobal].seasonNo!!,
                            nextEpisodeGlobal,
                            activity.selectedPositionEpisode + 1,
                            true
                        )
                    } else {
                        // Past the last episode of the season: start the next one from its first episode
                        activity.selectedVideo(
                            activity,
                            activity.playlist!![nextEpisodeGlobal].seasonNo!!,
                            nextEpisodeGlobal,
                            0,
                            true
                        )
                    }
                }
            }
        }

        /**
         * A long press triggers the rate-limited playlist refresh and consumes the event.
         */
        private fun onLongClickMoreApps(activity: PlayerActivity, view: View): Boolean {
            activity.refreshApiJson()
            return true
        }

        /**
         * Animates the view and opens the apps list.
         */
        private fun onAppsListClick(activity: PlayerActivity, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click))
            activity.startActivity(Intent(activity, AppsListActivity::class.java))
        }

        /**
         * Fills one season block. When it is the last block, it also reveals the apps views and
         * the cards, and then restores the saved episode. seasonNumber is 1-based, and onCreate
         * calls this for 1 up to layoutSeason.size.
         */
        private fun onSeasonSelected(activity: PlayerActivity, seasonNumber: Int) {
            activity.fillSeason(seasonNumber - 1)

            // Only the last bound season (seasonNumber equal to the number of season blocks) reveals
            // the apps views and schedules the card reveal.
            if (seasonNumber == activity.layoutSeason.size) {
                //apps view
                if (activity.moreApps.visibility != View.VISIBLE) {
                    activity.moreApps.visibility = View.VISIBLE
                    activity.moreApps.startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.show_more_apps
                        )
                    )

                }
                if (activity.currentAppItem?.continues == true) {
                    activity.isContinueApp.visibility = View.VISIBLE
                    // refreshPlaylist is bound only here, when the current app has continues set.
                    // No other code reads it.
                    activity.refreshPlaylist = activity.findViewById(R.id.refreshPlaylist)
                    activity.refreshPlaylist.setOnClickListener { v ->
                        v.startAnimation(
                            AnimationUtils.loadAnimation(
                                activity,
                                R.anim.button_click
                            )
                        )
                        activity.refreshApiJson()
                    }
                } else {
                    activity.isContinueApp.visibility = View.GONE
                }
                // The info label is shown only when the app item has infoInApp. It reads as the
                // label, a space, and that text.
                if (activity.currentAppItem?.infoInApp != null) {
                    activity.txtInfoInApp.visibility = View.VISIBLE
                    activity.txtInfoInApp.text =
                        activity.getString(R.string.infoInAppLabel) + ' ' + activity.currentAppItem?.infoInApp
                } else {
                    activity.txtInfoInApp.visibility = View.GONE
                }

                // After 100 ms the loading screen is hidden and the action and list cards animate
                // in.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.layoutLoading.visibility = View.GONE
                    activity.layoutCardActions.visibility = View.VISIBLE
                    activity.layoutCardActions.startAnimation(
                        AnimationUtils.loadAnimation(activity, R.anim.show_card_actions)
                    )
                    activity.layoutCardList.visibility = View.VISIBLE
                    activity.layoutCardActions.startAnimation(
                        AnimationUtils.loadAnimation(activity, R.anim.cards_enter)
                    )

                    // 50 ms later the saved episode is restored, and SetGuideViewsCallback is
                    // passed as its onDone. Exceptions are swallowed, and then the guides are not
                    // set up.
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            activity.setSelectedEpisode(SetGuideViewsCallback(activity))
                        } catch (e: Exception) {

                        }

                    }, 50)

                }, 100)
            }
        }

        /**
         * Opens the apps list with no animation.
         */
        private fun onClickMoreApps(activity: PlayerActivity, view: View) {
            activity.startActivity(Intent(activity, AppsListActivity::class.java))
        }

        /**
         * Opens the store app's page for this package. If no activity handles that URI, the web
         * store page opens instead.
         */
        private fun onClickRating(activity: PlayerActivity, view: View) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.packageName)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    )
                )
            }
        }

        /**
         * Shares a plain-text message followed by the store web link for this package. If starting
         * the share fails, the store page is opened instead, and any error there is swallowed.
         */
        private fun onClickShareApp(activity: PlayerActivity, view: View) {
            try {
                val shareIntent =
                    Intent().setAction(Intent.ACTION_SEND).putExtra(
                        Intent.EXTRA_TEXT,
                        activity.getString(R.string.shareMessage) + ". https://play.google.com/store/apps/details?id=" + activity.packageName
                    ).setType("text/plain")
                activity.startActivity(shareIntent)
            } catch (e: Exception) {
                try {
                    val storeIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (activity.intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(storeIntent)
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Opens the FAQ screen.
         */
        private fun onClickFaq(activity: PlayerActivity, view: View) {
            activity.startActivity(Intent(activity, FaqActivity::class.java))
        }
    }
}
