/*
 * Shows the catalogue of app items in tabs, fills one RecyclerView through setList, and builds a
 * details dialog for an item in appDetails. Choosing a playlist in that dialog runs loadRewardAd
 * first, which may go through a rewarded ad, then switchHelper. switchHelper fetches the playlist,
 * stores the selection in Cache and MyApp's helper, and replaces the task with PlayerActivity. The
 * selected tab is kept in MyApp's helper so onStart can restore it, and lastTextSearch keeps the
 * last query for when the search tab is opened again. While a fetch runs, a Timer adds dots to the
 * pressed button until switchHelper calls back.
 */
package app.fenrelin

import adapter.AppsAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.helper.AdEventTracker
import app.fenrelin.helper.GuideHelper
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.utils.AdsState
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.AsyncLoader
import app.fenrelin.utils.Cache
import app.fenrelin.utils.ErrorReporter
import app.fenrelin.utils.MyApp
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.processphoenix.ProcessPhoenix
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer

@OptIn(UnstableApi::class)
class AppsListActivity : AppCompatActivity() {

    private lateinit var tabLayout: TabLayout
    /**
     * Holds the search box. It is visible only on tab 8, and setList reads its visibility to tell
     * the search tab apart from the others.
     */
    private lateinit var cardView: CardView
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchView: AppCompatEditText
    private lateinit var searchLayout: TextInputLayout
    private lateinit var fabBack: AppCompatImageButton
    private lateinit var emptyList: AppCompatTextView
    /**
     * The last query, already lowercased with Locale.ROOT. It stays empty until a non-empty search
     * is submitted, and setSelected reruns it whenever the search tab is opened again.
     */
    private var lastTextSearch: String = ""

    companion object {
        /**
         * Set true in onStart and false in onStop, so it tells whether an instance is currently
         * started.
         */
        var isRunning = false
        /**
         * Stores a guide builder that onCreate's tab-guide callback builds and shows. It stays
         * held here until it is replaced.
         */
        fun registerGuide(guide: GuideView.Builder) {
            guideItem = guide
        }

        @SuppressLint("StaticFieldLeak")
        var guideItem: GuideView.Builder? = null
        /**
         * Disables all three dialog buttons and dims the other two so only one playlist load runs
         * at a time. They are never re-enabled here: a failed fetch closes the dialog too, and it
         * is recreated with them enabled.
         */
        fun playlistArClick(activity: AppsListActivity, btnPlaylistAr: AppCompatButton, btnPlaylist: AppCompatButton, btnClose: AppCompatImageButton, app: AppItem, dialog: Dialog, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click))
            btnPlaylistAr.isEnabled = false
            btnPlaylist.isEnabled = false
            btnPlaylist.alpha = 0.5f
            btnClose.isEnabled = false
            btnClose.alpha = 0.5f
            btnPlaylistAr.text = "."
            // Non-daemon timer adding a dot every 250 ms; it is cancelled when switchHelper is done,
            // whether the fetch succeeded or failed.
            val timer = Timer("btnPlaylistArTimer", false)
            timer.scheduleAtFixedRate(ArDotsTimerTask(activity, btnPlaylistAr), 250L, 250L)
            // The fetch starts only after loadRewardAd calls back, so any rewarded-ad step is over
            // before the playlist is requested.
            activity.loadRewardAd {
                activity.switchHelper(app, "ar") {
                    timer.cancel()
                    timer.purge()
                    // On success switchHelper has already called finishAffinity, so the dialog is
                    // dismissed only if the activity still exists.
                    if (!activity.isDestroyed) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        /**
         * Same flow as playlistArClick, but for the unsuffixed app id (lang null). The roles of
         * the two playlist buttons are swapped, and DotsTimerTask grows the dots.
         */
        fun playlistClick(activity: AppsListActivity, btnPlaylist: AppCompatButton, btnPlaylistAr: AppCompatButton, btnClose: AppCompatImageButton, app: AppItem, dialog: Dialog, view: View) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click))
            btnPlaylist.isEnabled = false
            btnPlaylistAr.isEnabled = false
            btnPlaylistAr.alpha = 0.5f
            btnClose.isEnabled = false
            btnClose.alpha = 0.5f
            btnPlaylist.text = "."
            val timer = Timer("btnPlaylistTimer", false)
            timer.scheduleAtFixedRate(DotsTimerTask(activity, btnPlaylist), 250L, 250L)
            activity.loadRewardAd {
                activity.switchHelper(app, null) {
                    timer.cancel()
                    timer.purge()
                    if (!activity.isDestroyed) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls onDone at once when global params hide rewards or the click count is off the reward
     * schedule; otherwise it loads a rewarded ad whose RewardAdListener calls onDone. Example with
     * firstRewardClickedApp 3 and freqRewardClickedApp 2: a count of 2 is below the first
     * threshold and 5 is not a multiple of 2, so both skip the ad, while a count of 4 goes to it.
     */
    private fun loadRewardAd(onDone: () -> Unit) {
        if (MyApp.getGlobalParams().hideAdsRewards) {
            Log.d("REWARD_ADS", "Apps hidden by global params")
            onDone.invoke()
        } else if (Cache.incrementClickCount() < MyApp.getGlobalParams().firstRewardClickedApp || Cache.incrementClickCount() % MyApp.getGlobalParams().freqRewardClickedApp != 0) {
            onDone.invoke()
        } else {
            val rewardedAd = MaxRewardedAd.getInstance(getString(R.string.reward_ad_unit_id), this)
            // A new listener carrying this call's onDone is attached before each load.
            val rewardAdListener: MaxRewardedAdListener = RewardAdListener(rewardedAd, this, onDone)
            rewardedAd.setListener(rewardAdListener)
            rewardedAd.loadAd()
        }
    }

    /**
     * Shows the list in a new AppsAdapter and returns its size. An empty list hides the
     * RecyclerView. A null list means the items could not be read, so it reports an error,
     * restarts the process through ProcessPhoenix and returns 0.
     */
    private fun setList(list: ArrayList<AppItem>?): Int {
        if (list != null) {
            val size = list.size
            if (size == 0) {
                // On the search tab the empty label stays hidden and the "no results" message is
                // shown instead.
                emptyList.visibility = if (cardView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                emptyList.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
            recyclerView.adapter = AppsAdapter(this, list)
            return list.size
        } else {
            ErrorReporter.showMessage(this, getString(R.string.apps_load_error))
            ProcessPhoenix.triggerRebirth(this)
            return 0
        }
    }

    /**
     * Returns true when s occurs in the lowercased tags, title_ar, title_en or appId, checked in
     * that order with null fields skipped. s must already be lowercased, as the search listener
     * does. Example: appId "big_bang" fails for "big bang" as is, but matches once runs of "_"
     * become spaces. A null appId returns false after the other fields fail.
     */
    private fun matchesSearch(item: AppItem, s: String): Boolean {
        val tags: String? = item.tags
        if (tags != null) {
            val lowerCase = tags.lowercase(Locale.ROOT)
            if (lowerCase.contains(s)) {
                return true
            }
        }
        val titleAr: String? = item.title_ar
        if (titleAr != null) {
            val lowerCase = titleAr.lowercase(Locale.ROOT)
            if (lowerCase.contains(s)) {
                return true
            }
        }
        val titleEn: String? = item.title_en
        if (titleEn != null) {
            val lowerCase = titleEn.lowercase(Locale.ROOT)
            if (lowerCase.contains(s)) {
                return true
            }
        }
        val appId: String? = item.appId
        if (appId != null) {
            val lowerCase = appId.lowercase(Locale.ROOT)
            if (lowerCase.contains(s)) {
                return true
            }
        }
        val appId2: String = item.appId ?: return false
        val lowerCase = appId2.lowercase(Locale.ROOT)
        // Also match app ids with underscores read as spaces
        val replace = Regex("_+").replace(lowerCase, " ")
        return replace.contains(s)
    }

    /**
     * Filters every app item with matchesSearch and shows the result. When nothing matches, a
     * no-results message appears unless s is the "temp" query used for an empty search box. A null
     * item list makes the cast throw, and that is reported under 1301-1.
     */
    private fun setSearchList(s: String) {
        try {
            val list = MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item -> matchesSearch(item, s) } as ArrayList<AppItem>
            if (setList(list) == 0) {
                if (s != "temp") {
                    ErrorReporter.showMessage(this, getString(R.string.no_search_results), false)
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(this, "1301-1", e.message.toString())
        }
    }

    /**
     * Keeps items whose type equals the argument. When the selected language is "en", items whose
     * haveEnglish is not true (false or null) are dropped too. A null item list makes the cast
     * throw, which setSelected catches and turns into its fallback.
     */
    private fun filterByType(type: String): ArrayList<AppItem> {
        return MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item ->
            item.type == type && !(Cache.getSelectedLang() == "en" && item.haveEnglish != true)
        } as ArrayList<AppItem>
    }

    /**
     * lang is a language suffix: "ar" gives appId "x_ar". The click count is increased before the
     * fetch, so failed fetches still move the reward schedule. onDone runs once the fetch has
     * succeeded or failed.
     */
    internal fun switchHelper(app: AppItem, lang: String?, onDone: () -> Unit) {
        val appId: String
        // Example: lang "ar" and appId "abc" give "abc_ar", which is used for the URL, the cache
        // keys and the click record.
        if (lang != null) {
            appId = app.appId + "_" + lang
        } else {
            appId = app.appId!!
        }
        Cache.incrementClickCount(true)
        AdEventTracker.insertAppClick(this, appId)
        try {
            // The catch below only covers exceptions thrown while starting the load. Later results
            // arrive through the success and failure callbacks.
            AsyncLoader.load(this, AdsState.playlistUrl(appId), { playlistJson: String ->
                Cache.savePlaylist(appId, playlistJson)
                Analytics.logAppSelected(appId)
                // The selection is saved before the player starts: the id, the type, the title for
                // the chosen suffix (title_ar for "ar", title_en for "en", else title), and
                // app_lang ("ar", "en" or empty).
                Cache.saveSelectedPlaylistId(appId)
                Cache.saveSelectedPlaylistParam("type", app.type!!)
                Cache.saveSelectedPlaylistParam("title", (if (lang != null && lang == "ar") app.title_ar else if (lang != null && lang == "en") app.title_en else app.title)!!)
                Cache.saveSelectedPlaylistParam("app_lang", if (lang != null && lang == "ar") "ar" else if (lang != null && lang == "en") "en" else "")
                Cache.addFavorite(app)
                // Time of this successful load, in milliseconds since the epoch.
                Cache.saveLong("$appId:load_playlist", Calendar.getInstance().timeInMillis)
                // RewardAdListener reads this helper's appId and tubeType for its analytics
                // bundle.
                MyApp.getHelper()?.appId = appId
                MyApp.getHelper()?.tubeType = app.type!!
                // Secondary items are the active items of the same type, with the same English
                // filter as filterByType.
                MyApp.setSecondaryItems(MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item -> item.active == true && item.type == app.type!! && !(Cache.getSelectedLang() == "en" && item.haveEnglish != true)
                })
                // Finishes this activity and the others below it in the task with the same
                // affinity before PlayerActivity starts, so this list is not left behind the
                // player.
                finishAffinity()
                val intent = Intent(this, PlayerActivity::class.java)
                startActivity(intent)
                onDone.invoke()
            }) { err: String ->
                ErrorReporter.report(this, "1401", err)
                // Reset under the same suffixed id that success stores the timestamp under.
                Cache.saveLong("$appId:load_playlist", 0L)
                onDone.invoke()
            }
        } catch (e: Exception) {
            ErrorReporter.report(this, "1400", e.message.toString())
            onDone.invoke()
        }
    }

    @SuppressLint("SetTextI18n")
    fun appDetails(item: AppItem) {
        val dialog = Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_app_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(getColor(R.color.dialog_background)))
        dialog.setCancelable(false)
        if (!MyApp.getGlobalParams().hideSplashImages) {
            val background: RelativeLayout = dialog.findViewById(R.id.details_background)
            // Glide loads the poster into PosterBackgroundTarget, which sets it as the dialog
            // background at reduced opacity.
            Glide.with(baseContext).load(AdsState.getImageUrl(item.appId!!)).diskCacheStrategy(DiskCacheStrategy.ALL).into(PosterBackgroundTarget(background))
        }
        val btnClose: AppCompatImageButton = dialog.findViewById(R.id.btn_close)
        btnClose.setOnClickListener { view ->
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click))
            dialog.dismiss()
        }
        // Any type other than anime, cartoon or movie, including null, is labelled as series.
        val typeLabel: String = getString(when (item.type) {
            "anime" -> {
                R.string.type_anime
            }
            "cartoon" -> {
                R.string.type_cartoon
            }
            "movie" -> {
                R.string.type_movie
            }
            else -> {
                R.string.type_series
            }
        })
        val detailsTitle: AppCompatTextView = dialog.findViewById(R.id.details_title)
        detailsTitle.text = "$typeLabel ${item.title_ar}"
        // Must stay the same test as loadRewardAd's branches, or the notice would disagree with
        // whether an ad is actually shown.
        val showAd = !MyApp.getGlobalParams().hideAdsRewards && Cache.incrementClickCount() >= MyApp.getGlobalParams().firstRewardClickedApp && Cache.incrementClickCount() % MyApp.getGlobalParams().freqRewardClickedApp == 0
        val rewardNotice: AppCompatTextView = dialog.findViewById(R.id.reward_notice)
        rewardNotice.visibility = if (showAd) View.VISIBLE else View.GONE
        val containerAr: RelativeLayout = dialog.findViewById(R.id.container_dubbed)
        // The dubbed badge and the dubbed button show only when isDubbed is true; null counts as
        // false.
        containerAr.visibility = if (item.isDubbed == true) View.VISIBLE else View.GONE
        val btnPlaylistAr: AppCompatButton = dialog.findViewById(R.id.btn_playlist_ar)
        val btnPlaylist: AppCompatButton = dialog.findViewById(R.id.btn_playlist)
        btnPlaylistAr.text = Html.fromHtml(getString(R.string.playlist_ar_label), Html.FROM_HTML_MODE_COMPACT)
        btnPlaylistAr.visibility = if (item.isDubbed == true) View.VISIBLE else View.GONE
        btnPlaylistAr.setOnClickListener { view -> playlistArClick(this, btnPlaylistAr, btnPlaylist, btnClose, item, dialog, view) }
        btnPlaylist.text = Html.fromHtml(getString(R.string.playlist_label), Html.FROM_HTML_MODE_COMPACT)
        btnPlaylist.setOnClickListener { view -> playlistClick(this, btnPlaylist, btnPlaylistAr, btnClose, item, dialog, view) }
        // Cartoon items also show playlist_ar_label on the plain button, although that button
        // still loads the unsuffixed id.
        if (item.type == "cartoon") {
            btnPlaylist.text = Html.fromHtml(getString(R.string.playlist_ar_label), Html.FROM_HTML_MODE_COMPACT)
        }
        val containerCont: RelativeLayout = dialog.findViewById(R.id.container_continues)
        containerCont.visibility = if (item.continues == true) View.VISIBLE else View.GONE
        val containerNew: RelativeLayout = dialog.findViewById(R.id.container_new)
        containerNew.visibility = if (item.isNew == true) View.VISIBLE else View.GONE
        val containerFav: RelativeLayout = dialog.findViewById(R.id.container_favorite)
        // Example: a stored favorite "abc" marks items whose id is "abc", "abc_ar" or "abc_en" as
        // favorites.
        val isFav = MyApp.getFavoriteItems().any { appItem -> appItem.appId == item.appId || appItem.appId + "_ar" == item.appId || appItem.appId + "_en" == item.appId }
        containerFav.visibility = if (isFav) View.VISIBLE else View.GONE
        val btnRemoveFav: AppCompatButton = dialog.findViewById(R.id.btn_remove_favorite)
        btnRemoveFav.setOnClickListener { view ->
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click))
            Cache.removeFavorite(item)
            // After removal the favorites tab is reloaded. Any exception there is ignored so that
            // the dialog still closes and the message still shows.
            try {
                setSelected(0)
            }
            catch (ignored: Exception) {}
            if (!isFinishing && !isDestroyed) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            ErrorReporter.showMessage(this, getString(R.string.removed_from_favorites), false)
        }
        val containerBlocked: RelativeLayout = dialog.findViewById(R.id.container_blocked)
        val containerInactive: RelativeLayout = dialog.findViewById(R.id.container_inactive)
        // Both notices start hidden. Blocked wins, and inactive shows only for a non-blocked item
        // whose active is not true (false or null).
        containerBlocked.visibility = View.GONE
        containerInactive.visibility = View.GONE
        if (item.blocked == true) {
            containerBlocked.visibility = View.VISIBLE
        } else if (item.active != true) {
            containerInactive.visibility = View.VISIBLE
        }
        dialog.show()
    }

    /**
     * Wraps the base context in one with the language stored in Cache as its locale, so getString
     * and the layouts use that language. A null or empty stored language sets no locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration()
        val lang = Cache.getSelectedLang()
        if (lang != null && lang != "") {
            configuration.setToDefaults()
            configuration.setLocale(Locale(lang))
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.activity_apps_list)
        tabLayout = findViewById(R.id.tab_layout)
        cardView = findViewById(R.id.card_view)
        recyclerView = findViewById(R.id.recycler_view)
        searchView = findViewById(R.id.search_view)
        searchLayout = findViewById(R.id.search_layout)
        fabBack = findViewById(R.id.fab_back)
        emptyList = findViewById(R.id.empty_list)
        // Each tab selection loads its list and stores the position in MyApp's helper, which
        // onStart reads to restore the tab.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    setSelected(tab.position)
                    MyApp.getHelper()?.selectedTab = tab.position
                } catch (e: Exception) {
                    ErrorReporter.report(this@AppsListActivity, "1300", e.message.toString())
                }
            }
        })
        searchLayout.placeholderText = getString(R.string.search_placeholder)
        searchView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (view.getText() != null && view.getText().isNotEmpty()) {
                    lastTextSearch = view.text.toString().lowercase(Locale.ROOT)
                    setSearchList(lastTextSearch)
                } else {
                    setSearchList("temp")
                }
            }
            // The keyboard is hidden and true is returned for every editor action, not only search
            // and done, so each event is consumed here.
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            true
        }
        // Moves the back button above its siblings in z-order so the list does not cover it.
        fabBack.bringToFront()
        fabBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The tab guide shows while "guide_appslist" is true, which is the default. Its callback
        // clears the flag and then shows any guide registered through registerGuide. Errors while
        // building or showing it are ignored.
        if (Cache.getBoolean("guide_appslist", true)) {
            try {
                GuideHelper.createGuide(
                    this,
                    tabLayout,
                    getString(R.string.guide_tabs_title),
                    getString(R.string.guide_tabs_description)
                ) {
                    Cache.saveBoolean("guide_appslist", false)
                    guideItem?.build()?.show()
                }.build().show()
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Companion.isRunning = true
        val helper = MyApp.getHelper()
        // No tab stored yet: pick a default one
        if (helper != null && helper.selectedTab == -1) {
            // With at least two favorites the favorites tab (0) opens. Otherwise tab 3 opens when
            // the package name contains that marker, else tab 1. Example: one favorite and no
            // match give tab 1.
            val index = if (MyApp.getFavoriteItems().size >= 2) 0 else if (packageName.contains(".cukur.")) 3 else 1
            setSelected(index)
        } else {
            setSelected(MyApp.getHelper()?.selectedTab!!)
        }
    }

    override fun onStop() {
        super.onStop()
        Companion.isRunning = false
    }

    /**
     * Moves the tab strip to position and shows that tab's list: 0 favorites, 1 anime, 2 cartoon,
     * 3 series, 4 movie, 5 continues, 6 new, 7 dubbed, 8 search. Each case returns once setList
     * succeeds. If building a list throws, control falls to the end, which clears the favorites
     * when the failing tab was 0 and then shows all items. Positions outside 0 to 8 only reset the
     * views and return.
     */
    fun setSelected(position: Int) {
        tabLayout.setScrollPosition(position, 0f, true)
        // Selecting a tab that is not current fires the onCreate listener, which calls this method
        // again for the same position. That inner call finds the tab already selected, so it stops
        // there.
        tabLayout.getTabAt(position)?.select()
        // These are the defaults for every non-search tab; setList then sets the empty label from
        // the list size.
        cardView.visibility = View.GONE
        emptyList.visibility = View.VISIBLE
        when (position) {
            0 -> {
                try {
                    setList(MyApp.getFavoriteItems())
                    return
                } catch (ignored: Exception) {
                }
            }
            2 -> {
                try {
                    setList(filterByType("cartoon"))
                    return
                } catch (ignored: Exception) {
                }
            }
            3 -> {
                try {
                    setList(filterByType("series"))
                    return
                } catch (ignored: Exception) {
                }
            }
            4 -> {
                try {
                    setList(filterByType("movie"))
                    return
                } catch (ignored: Exception) {
                }
            }
            5 -> {
                try {
                    setList(MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item ->
                            item.continues == true
                        } as ArrayList<AppItem>)
                    return
                } catch (ignored: Exception) {
                }
            }
            6 -> {
                try {
                    setList(MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item ->
                            item.isNew == true
                        } as ArrayList<AppItem>)
                    return
                } catch (ignored: Exception) {
                }
            }
            7 -> {
                try {
                    setList(MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item ->
                            item.isDubbed == true
                        } as ArrayList<AppItem>)
                    return
                } catch (ignored: Exception) {
                }
            }
            8 -> {
                try {
                    setList(MyApp.getAppItems()?.filterTo(ArrayList<AppItem>()) { item ->
                            item.type == "temp"
                        } as ArrayList<AppItem>)
                    // After loading the "temp" type list, tab 8 reveals the search box and either
                    // reruns the last query or, through post, focuses the box on a later UI pass.
                    cardView.visibility = View.VISIBLE
                    emptyList.visibility = View.GONE
                    if (lastTextSearch != "") {
                        setSearchList(lastTextSearch)
                    } else {
                        searchView.post { searchView.requestFocus() }
                    }
                    return
                } catch (ignored: Exception) {
                }
            }
            1 -> {
                try {
                    setList(filterByType("anime"))
                    return
                } catch (ignored: Exception) {
                }
            }
            else -> return
        }
        // Loading the tab failed: fall back to the full list
        if (position == 0) {
            Cache.clearFavorites()
        }
        // A null item list here goes to setList's error-and-restart path.
        setList(MyApp.getAppItems())
    }
}
