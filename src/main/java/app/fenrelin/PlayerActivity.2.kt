package app.fenrelin

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

import app.fenrelin.helper.AdEventTracker
import app.fenrelin.helper.DataSourceProvider
import app.fenrelin.model.VideoItemModal
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.onesignal.OneSignal

import java.io.File
import java.util.Calendar

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    lateinit var exoPlayer: ExoPlayer

    private var seasonList: ArrayList<VideoItemModal.VideoItem>? = null
    private var isStoppedByAd: Boolean = false
    companion object {
        private var selectedPositionEpisodeGlobal: Int = 0
        fun getSelectedPositionEpisodeGlobal(): Int {
            return selectedPositionEpisodeGlobal
        }
    }
    private lateinit var downloadContentDirectory: File
    private lateinit var downloadCache: SimpleCache

    private lateinit var progressiveMediaSource: ProgressiveMediaSource.Factory
    private fun initExpoPlayer() {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this@PlayerActivity)
            .setInitialBitrateEstimate(Integer.MAX_VALUE.toLong()).build()

        val adaptiveTrackSelection = AdaptiveTrackSelection.Factory()
        val DefaultTrackSelector = DefaultTrackSelector(this@PlayerActivity, adaptiveTrackSelection)
        val renderersFactory = DefaultRenderersFactory(this@PlayerActivity)
            .setEnableDecoderFallback(true)

        // Playback starts after 2 s buffered and resumes after a rebuffer at 2 s; the byte target
        // is unset and time thresholds win, so buffering is bounded by duration, not memory.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(2000,
                AdsState.getMaxBufferMs(),
                1000,
                2000)
            .setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(true).build()


        // Cache is capped at 4 GiB (1024^3 * 4 bytes); the least recently used spans are evicted
        // first once the cap is passed.
        val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024 * 4)
        val exoDatabaseProvider = StandaloneDatabaseProvider(this@PlayerActivity)

        // When high quality is not allowed, video tracks are capped at SD size.
        if(!Utils.isHighQualityAllowed(this)){
            DefaultTrackSelector.setParameters(
                DefaultTrackSelector.buildUponParameters().setMaxVideoSizeSd().build()
            )
        }

        // Both the user agent and the cache folder name need getAppId(); a null helper or id
        // throws here.
        val userAgent = Util.getUserAgent(this@PlayerActivity, MyApp.getHelper()?.getAppId()!!)
        downloadContentDirectory = File(
            cacheDir,
            MyApp.getHelper()?.getAppId()!!
        )
        // Only one SimpleCache may use a directory at a time, so this must be released before
        // another instance is built on downloadContentDirectory.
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


        exoPlayer = ExoPlayer.Builder(this@PlayerActivity)
            .setMediaSourceFactory(progressiveMediaSource)
            .setTrackSelector(DefaultTrackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUseLazyPreparation(true)
            .setSeekBackIncrementMs(5000)
            .setSeekForwardIncrementMs(5000)
            .setRenderersFactory(renderersFactory)
            .build()
    }
    private fun initOneSignal() {
        // Push setup is skipped for the first two opens of the app.
        if (Cache.getOpenCount() <= 2) return
        try {
            OneSignal.initWithContext(this@PlayerActivity)
            OneSignal.setAppId(getString(R.string.ONESIGNAL_APP_ID))
            OneSignal.promptForPushNotifications()

            Utils.setupPushSubscription(
                applicationContext
            ) { }

        } catch (e: Exception) {
        }
    }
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
        val newCalendar = Calendar.getInstance().timeInMillis


        val cacheOldTimeAd = Cache.getLong2("INTERSTITIAL_ADS")
        // Skips loading while less than the interstitial interval has passed since the stored
        // time; a missing key read as 0 would let the first load through.
        if (newCalendar - cacheOldTimeAd <= AdsState.getInterstitialIntervalMs()) {
            Log.d("INTERSTITIAL_ADS", "cacheStoppedAd")
            return
        }
        // The last-shown time is stored 7 minutes early, so a load that never ends in onAdHidden
        // or onAdClicked brings the next attempt 7 minutes sooner than a full interval would.
        Cache.saveLong("INTERSTITIAL_ADS", newCalendar - 7 * 60 * 1000)

        val interstitialAd = MaxInterstitialAd(getString(R.string.interstitial_ad_id), this)
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {

                // With this false the loaded ad is never shown from here, so isStoppedByAd stays
                // false unless set elsewhere.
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

            // A failed load keeps the same 7-minute back-dated time as before the request.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Cache.saveLong("INTERSTITIAL_ADS", Calendar.getInstance().timeInMillis - 7 * 60 * 1000)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdEventTracker.trackAdDisplayed(
                    this@PlayerActivity,
                    Cache.getSelectedPlaylistId()!!,
                    "applovin"
                )
                Log.d("INTERSTITIAL_ADS", "onAdDisplayed")
                val bundle = Bundle()
                bundle.putString(
                    "tube_type",
                    MyApp.getHelper()?.getTubeType()
                )
                bundle.putString(
                    "app_id",
                    MyApp.getHelper()?.getAppId()
                )
                bundle.putString("floor", "appodeal")
                bundle.putString("ad", "interstitial")
                Analytics.logEventWithParams("ad_impression", bundle)
            }

            override fun onAdHidden(ad: MaxAd) {

                Analytics.logEvent("ad_hidden")

                Log.d("INTERSTITIAL_ADS", "ad_hidden")
                val newCalendar = Calendar.getInstance().timeInMillis
                // Hiding resets the interval to start from now.
                Cache.saveLong("INTERSTITIAL_ADS", newCalendar)

                // Resumes only playback that the ad itself paused, then clears the mark so a later
                // hide does not resume it again.
                if (this@PlayerActivity.isStoppedByAd) {
                    this@PlayerActivity.exoPlayer.play()
                    this@PlayerActivity.isStoppedByAd = false
                }
            }

            override fun onAdClicked(ad: MaxAd) {

                Analytics.logEvent("ad_click")

                Log.d("INTERSTITIAL_ADS", "ad_click")

                // A click also restarts the interval from now.
                val newCalendar = Calendar.getInstance().timeInMillis
                Cache.saveLong("INTERSTITIAL_ADS", newCalendar)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Cache.saveLong("INTERSTITIAL_ADS", Calendar.getInstance().timeInMillis - 7 * 60 * 1000)
            }
        })
        interstitialAd.loadAd()

    }
    /**
     * Each step has its own try so one failure does not skip the rest; the cache is released
     * before its folder is deleted, and refreshApiJson runs even if every step failed.
     */
    private fun fixes1605() {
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
            // Runs after release and deletion, so any exception is swallowed.
            downloadCache.removeResource(MyApp.getHelper()?.getAppId()!!)
        }catch (e:Exception){}

        refreshApiJson()
    }

    private fun fillSeasonClickOne(
        position: Int,
        view: View
    ) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.click_animation
            )
        )

        // Throws if seasonList is unset, position is out of range, or the item has no info.
        val cmd = seasonList!![position].info!!

        showDialogIfContinuesSeason(cmd)


    }
    private fun fillSeasonClickTwo(
        position: Int,
        view: View
    ) {
        view.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.click_animation
            )
        )

        val cmd = seasonList!![position].info!!

        showDialogIfContinuesSeason(cmd)
    }
}
