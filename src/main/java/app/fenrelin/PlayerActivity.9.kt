package app.fenrelin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.model.VideoItemModal.VideoItem
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils
import com.jakewharton.processphoenix.ProcessPhoenix
import java.util.Calendar
import java.util.Locale

@UnstableApi
class PlayerActivity : AppCompatActivity() {

    lateinit var exoPlayer: ExoPlayer
    private var isStoppedByAd = false
    private lateinit var moreApps: TextView
    private lateinit var listSeasonsScroll: NestedScrollView
    private var playlist: ArrayList<VideoItem>? = null
    private var seasonList: ArrayList<VideoItem>? = null
    private var layoutSeason = arrayListOf<RelativeLayout>()
    private var listEpisode = arrayListOf<RecyclerView>()
    private lateinit var seekHandler: Handler
    private val seekHandlerFunction = SeekHandlerTask(this)
    private lateinit var adsHandler: Handler
    private val adsHandlerFunction = AdsHandlerTask(this)
    private lateinit var downloadCache: SimpleCache
    private var currentAppItem: AppItem? = null

    companion object {
        @JvmStatic
        var selectedPositionEpisodeGlobal: Int = -1
            private set
    }

    private fun setNameOfAppSeries(): CharSequence {
        val type = when (Cache.getValue("type")) {
            "anime" -> getString(R.string.animeTitle)
            "cartoon" -> getString(R.string.cartoonsTitle)
            "movie" -> getString(R.string.moviesTitle)
            else -> getString(R.string.seriesTitle)
        }
        return "$type ${Cache.getValue("title")}"
    }

    private fun setSelectedEpisode(onDone: () -> Unit) {
        // An empty playlist only switches the loading state and never calls onDone.
        if (playlist!!.size == 0) {
            setLoadingVideo(false, true)

        } else {
            val selectedPositionSeason = Cache.getSeekPosition()
            val savedSeasonNo = Cache.getSeekSeason()
            val selectedPositionEpisode = Cache.getSeekEpisode()
            val selectedPositionTime = Cache.getSeekTime()
            // A saved position is used only when a season was recorded and the episode index is
            // within the current playlist size; otherwise playback starts at the first item.
            if (selectedPositionSeason != -1 && selectedPositionEpisode <= playlist!!.size) {
                selectedVideo(
                    this,
                    savedSeasonNo,
                    selectedPositionEpisode,
                    selectedPositionSeason,
                    false,
                    selectedPositionTime
                )

                // On the first season the scroll target skips the season header offset and uses
                // only the first episode list's y plus the row's y; other seasons add the header
                // layout's y as well.
                if (savedSeasonNo == 1 && selectedPositionSeason >= 20) {
                    // The 100 ms delay and nested post calls wait until the season layouts and
                    // episode rows have been laid out, so their y values are non-zero when read.
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            listEpisode[0].post {
                                try {
                                    val y1 =
                                        ((listEpisode[0].y) + listEpisode[0].getChildAt(
                                            selectedPositionSeason
                                        ).y)
                                    listSeasonsScroll.post {
                                        // Stopping any running fling first keeps an earlier scroll
                                        // from overriding the smooth scroll to the saved episode.
                                        listSeasonsScroll.fling(0)
                                        listSeasonsScroll.smoothScrollTo(0, y1.toInt())
                                        onDone()
                                    }
                                } catch (_: Exception) {
                                    // Every failure path still calls onDone, so the caller
                                    // continues even when the saved row is missing or not yet laid
                                    // out.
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
                                            val y1 =
                                                ((layoutSeason[savedSeasonNo - 1].y + listEpisode[savedSeasonNo - 1].y) + listEpisode[savedSeasonNo - 1].getChildAt(
                                                    selectedPositionSeason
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
                // Falls back to the first playlist item's season with episode and position 0, with
                // no delayed scroll.
                selectedVideo(this, playlist!![0].seasonNo!!.toInt(), 0, 0, false)
                onDone()
            }
        }
    }


    private fun showDialogIfContinuesSeason(s: String) {
        X0.b_2(this).setTitle(getString(R.string.continueSeasonTitle))
            .setMessage(s).setPositiveButton(getString(R.string.continueSeasonRefresh)
            ) { _, _ ->
                val currentTime = Calendar.getInstance().timeInMillis
                // A playlist refresh is allowed at most once per hour
                if ((currentTime - Cache.getLong2("REFRESH_PLAYLIST")) <= (60 * 60 * 1000).toLong()) {
                    ErrorReporter.showError(
                        this, getString(R.string.continueSeasonRecentlyRefreshed)
                    )
                } else {
                    Cache.saveLong("REFRESH_PLAYLIST", currentTime)
                    Utils.showConfirmDialog(
                        this,
                        true,
                        { },
                        { }
                    )
                }
            }.show()
    }

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration()
        // The saved language replaces the device configuration only when it is set and non-empty;
        // otherwise an empty Configuration is applied to the base context.
        if (Cache.getSelectedLang() != null && Cache.getSelectedLang() != "") {
            config.setToDefaults()
            config.setLocale(Locale(Cache.getSelectedLang()!!))
        }
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Resets the shared selected episode so a new player screen does not carry over the
        // previous screen's selection.
        selectedPositionEpisodeGlobal = -1
        isStoppedByAd = false
        setContentView(R.layout.activity_player_new)
        loadPlaylist()

        setAnalyticAndMore()

        // Without a season list, an app key or app items the screen cannot run, so the user is
        // sent back to the apps list and every activity in the task is closed.
        if (seasonList == null || MyApp.getHelper()?.getAppKey() == "" || MyApp.getAppItems()
                .isNullOrEmpty()
        ) {
            startActivity(Intent(this, AppsListActivity::class.java))
            ErrorReporter.showError(
                this, getString(R.string.notInitialized)
            )
            finishAffinity()
            return
        }

        try {
            initExpoPlayer()
        } catch (e: Exception) {
            ErrorReporter.showError(this, getString(R.string.largeError))
            // A failure while creating the player or finding views restarts the whole process
            // instead of leaving a half-built screen.
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity()
            return
        }

        try {
            setFindViewById()
        } catch (e: Exception) {
            ErrorReporter.showError(this, getString(R.string.largeError))
            ProcessPhoenix.triggerRebirth(this)
            finishAffinity()
            return

        }
        setLoadingVideo(true, false)
        moreApps.setOnClickListener {
            val webpage: Uri = Uri.parse(onMoreAppsClick())
            val intent = Intent(Intent.ACTION_VIEW, webpage)

            startActivity(intent)
        }

        if (currentAppItem == null && MyApp.getHelper()?.getAppKey() != null && MyApp.getHelper()
                ?.getAppKey() != ""
        ) {
            // Matches the app key against the item id alone or with an "_ar" or "_en" suffix; the
            // non-null assertion throws if no item matches.
            currentAppItem =
                MyApp.getAppItems()
                    ?.firstOrNull { it.getAppId() == MyApp.getHelper()?.getAppKey() || it.getAppId() + "_ar" == MyApp.getHelper()?.getAppKey() || it.getAppId() + "_en" == MyApp.getHelper()?.getAppKey() }!!
        }

        preparePlayer()

        if (seasonList == null || MyApp.getHelper()?.getAppKey() == "" || seasonList?.size == 0) {
            return
        }


        // Loop through the season indices
        for (i in 1..(seasonList?.size ?: 0)) {
            Handler(Looper.getMainLooper()).postDelayed({
                onEpisodeDelayed(i)
            }, (i * 100).toLong())
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        try {
            // Both releases swallow errors because onDestroy can run after an early return in
            // onCreate, before the lateinit cache or player was assigned.
            downloadCache.release()
        } catch (_: Exception) {
        }
        try {
            exoPlayer.stop()
            exoPlayer.release()
        } catch (_: Exception) {
        }
    }


    override fun onPause() {
        super.onPause()
        Log.d("PLAYER_FRAGMENT", "updateTextTask - pause")
        try {
            // If the seek handler was never assigned, pausing is treated as an unrecoverable state
            // and the process is restarted.
            seekHandler.removeCallbacks(seekHandlerFunction)
        } catch (_: Exception) {
            ErrorReporter.showError(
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
}
