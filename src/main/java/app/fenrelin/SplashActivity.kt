/*
 * Runs the landscape launch screen. It may block installs that did not come from the Play Store,
 * then chooses playlist mode or list mode by whether the helper's appId is non-empty, and fills
 * the title views to match. Data loading starts at once when a language is already saved, or
 * otherwise from the language dialog's callback. fetchData chains asynchronous refreshes through
 * success and failure callbacks. On success, startMainActivity opens PlayerActivity or
 * AppsListActivity after two seconds and finishes this screen; on failure, the spinner is hidden
 * and a stage code goes to ErrorReporter.
 */
package app.fenrelin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi

import app.fenrelin.helper.AdEventTracker
import app.fenrelin.helper.LanguageDialogHelper
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import app.fenrelin.utils.Utils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.util.Locale

@UnstableApi
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {
    private var imgBg: ConstraintLayout? = null
    internal var loading: ProgressBar? = null
    private var titleText: TextView? = null
    private var titleSub: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Landscape is requested before the layout is inflated, and onStart requests it again.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // A non-empty app_language resource overwrites the saved language on every launch, so this
        // value wins over any earlier choice.
        if (getString(R.string.app_language).isNotEmpty()) {
            Cache.saveSelectedLang(getString(R.string.app_language))
        }
        setContentView(R.layout.activity_splash)
        imgBg = findViewById(R.id.img_bg)
        loading = findViewById(R.id.loading)
        titleText = findViewById(R.id.title_text)
        titleSub = findViewById(R.id.title_sub)

        // When the install-source check is on and the app was not installed from the Play Store,
        // the screen stops here: the title and spinner are hidden, the error is reported, and no
        // data is loaded and no navigation happens.
        if (MyApp.getGlobalParams().checkInstalledSource && !Utils.isInstalledFromPlayStore(this)) {
            titleText?.visibility = View.GONE
            loading?.visibility = View.GONE
            ErrorReporter.report(this, "9999", getString(R.string.install_source_error))
            return
        }

        // A failure while reading the install referrer is swallowed, so it can never stop startup.
        try {
            AdEventTracker.checkInstallReferrer(this)
        } catch (_: Exception) {}

        // A non-empty appId selects playlist mode. The same test picks PlayerActivity over
        // AppsListActivity in startMainActivity.
        if (MyApp.getHelper()?.appId != null && MyApp.getHelper()?.appId != "") {
            Cache.incrementFirstOpenCount(true)

            // The title is built only when a cached playlist title exists. The cached type picks
            // the prefix, and a missing or unknown type falls back to the series prefix; for
            // example, type "anime" with title "X" yields the type_anime text followed by " X".
            if (Cache.getSelectedPlaylistParam("title") != null) {
                val titlePrefix = getString(
                    when (Cache.getSelectedPlaylistParam("type")) {
                        "movie" -> R.string.type_movie
                        "cartoon" -> R.string.type_cartoon
                        "anime" -> R.string.type_anime
                        else -> R.string.type_series
                    }
                )
                titleText?.text = "$titlePrefix ${Cache.getSelectedPlaylistParam("title")}"
                // Only for playlists whose app_lang is "ar", a fixed parenthesised suffix is
                // appended to the title already set.
                if (Cache.getSelectedPlaylistParam("app_lang") == "ar") {
                    titleText?.text = "${titleText?.text} (\u062d\u0644\u0642\u0627\u062a \u0645\u062f\u0628\u0644\u062c\u0629)"
                }
            }

            // The image is drawn as the ConstraintLayout's background through a CustomTarget
            // rather than an ImageView. onLoadCleared does nothing, so the last background stays
            // in place.
            if (!MyApp.getGlobalParams().hideSplashImages) {
                Glide.with(this)
                    .load(AdsState.getImageUrl(MyApp.getHelper()?.appId))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            imgBg?.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        } else {
            // List mode shows the generic title and subtitle instead.
            titleText?.text = getString(R.string.splash_title)
            titleSub?.text = getString(R.string.splash_subtitle)
        }

        // A saved, non-empty language skips the language dialog and loads data at once.
        if (Cache.getSelectedLang() != "") {
            fetchData()
        } else {
            // No language saved yet: keep the views hidden until the callback runs
            titleText?.visibility = View.GONE
            titleSub?.visibility = View.GONE
            loading?.visibility = View.GONE
            // If showing the language dialog throws, "ar" is saved as the language, so later launches
            // take the direct fetchData path.
            try {
                // The callback shows the views again before loading starts, which reverses the
                // hiding above.
                LanguageDialogHelper.showLanguageDialog(this, false) {
                    loading?.visibility = View.VISIBLE
                    titleText?.visibility = View.VISIBLE
                    titleSub?.visibility = View.VISIBLE
                    fetchData()
                }
            } catch (_: Exception) {
                Cache.saveSelectedLang("ar")
                fetchData()
            }
        }
    }

    /**
     * Steps run in a fixed order: refreshGlobalParams, then refreshAppsList, then loadAppList. The
     * refreshPlaylist step runs only in playlist mode. Each stage reports its own code (1110, 1111,
     * 1112), so the code shows which stage failed.
     */
    private fun fetchData() {
        Utils.refreshGlobalParams(this, {
            Utils.refreshAppsList(this, false, {
                try {
                    // If loading with false throws, the list is loaded again with true. A second
                    // exception is not caught here and leaves the callback.
                    MyApp.setAppItems(Utils.loadAppList(this, false))
                } catch (_: Exception) {
                    MyApp.setAppItems(Utils.loadAppList(this, true))
                }

                // This repeats the appId test from onCreate to decide whether the playlist must be
                // refreshed before navigating.
                if (MyApp.getHelper()?.appId != null && MyApp.getHelper()?.appId != "") {
                    Utils.refreshPlaylist(this, false, {
                        startMainActivity(true)
                    }, { errorMsg ->
                        showError("1112", errorMsg)
                    })
                } else {
                    startMainActivity(true)
                }
            }, { errorMsg ->
                showError("1111", errorMsg)
            })
        }, { errorMsg ->
            showError("1110", errorMsg)
        })
    }

    /**
     * The user stays on the splash screen; nothing here retries the failed stage.
     */
    private fun showError(errorCode: String, errorMessage: String) {
        loading?.visibility = View.GONE
        ErrorReporter.report(this, errorCode, errorMessage)
    }

    /**
     * With root set to true, navigation is posted to the main looper 2000 ms later; with false, it
     * happens at once. Every call in this file passes true.
     */
    fun startMainActivity(root: Boolean = true) {
        val goTo = if (MyApp.getHelper()?.appId != null && MyApp.getHelper()?.appId != "")
            PlayerActivity::class.java
        else
            AppsListActivity::class.java

        if (root) {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(Intent(this, goTo))
                finish()
            }, 2000)
        } else {
            startActivity(Intent(this, goTo))
            finish()
        }
    }

    /**
     * This runs before onCreate, so a language saved in onCreate takes effect only when an
     * activity's context is created after that. If no language is saved, the Configuration stays
     * blank and the base context keeps the device locale.
     */
    override fun attachBaseContext(newBase: Context) {
        // With a saved code such as "ar", Locale(it) treats the string as a language code, and
        // only the locale is set on the configuration after setToDefaults.
        val configuration = Configuration()
        Cache.getSelectedLang()?.let {
            if (it != "") {
                configuration.setToDefaults()
                val locale = Locale(it)
                configuration.setLocale(locale)
            }
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Besides this activity, finishAffinity also finishes the activities below it in the task
        // that share its affinity.
        finishAffinity()
    }

    override fun onStart() {
        super.onStart()
        // Requesting the orientation again on each start keeps the landscape lock after the screen
        // returns to the foreground.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
