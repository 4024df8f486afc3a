/*
 * Static helpers for an Android app: reading the advertising id off the main thread, making an
 * activity fullscreen, checking network and layout direction, launching apps, and loading or
 * refreshing remote data kept in Cache. The refresh methods share one pattern: a timestamp is read
 * from Cache under a key, a recent one skips the download, and otherwise AsyncLoader.load fetches
 * the data and stores the body. On failure the key is reset to 0 so the next call downloads again.
 * loadAppList turns the cached or bundled apps JSON into items and fills MyApp's secondary and
 * favorite lists.
 */
package app.fenrelin.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View

import androidx.core.text.TextUtilsCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import app.fenrelin.R
import app.fenrelin.helper.LoadingOverlay
import app.fenrelin.model.AppItemModal

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.processphoenix.ProcessPhoenix

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

abstract class Utils {

    companion object {

        /**
         * Subclassing TypeToken keeps the generic List<AppItem> type at runtime, so Gson can
         * deserialize typed items despite erasure.
         */
        private class AppListTypeToken : TypeToken<List<AppItemModal.AppItem>>()

        /**
         * Blocking lookup; any exception is turned into a null id, so cb is called exactly once
         * either way, on the calling thread.
         */
        private fun loadAdvertisingId(ctx: Context, cb: (String?) -> Unit) {
            try {
                val advertisingInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(ctx)
                cb.invoke(advertisingInfo.id)
            } catch (ex: Exception) {
                cb.invoke(null)
            }
        }

        /**
         * getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on a new
         * plain thread; cb is therefore invoked on that worker thread, and UI work inside it has
         * to be posted back.
         */
        fun fetchAdvertisingIdAsync(ctx: Context, cb: (String?) -> Unit) {
            val worker = Thread {
                loadAdvertisingId(ctx, cb)
            }
            worker.start()
        }

        /**
         * Returns the middle dot-separated segment: "global.7.67" splits into ["global","7","67"],
         * three parts, so the result is "7"; "-1" is only returned for fewer than three parts.
         */
        fun getAppVersion (): String {
            val versionNumber = "global.7.67".split(".").toTypedArray()
            if (versionNumber.size >= 3) {
                return versionNumber[1]
            } else {
                return "-1"
            }
        }

        /**
         * Content is drawn behind the system bars, which are hidden and reappear briefly on swipe;
         * any exception is ignored, leaving the window as it was.
         */
        fun setFullscreen(act: Activity, root: View) {
            try {
                WindowCompat.setDecorFitsSystemWindows(act.window, false)
                val controller = WindowInsetsControllerCompat(act.window, root)
                controller.hide(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            } catch (e: Exception) {

            }
        }

    /**
     * Only the transport of the active network is checked, not whether the internet is actually
     * reachable; a missing network or missing capabilities gives false, and any transport other
     * than Wi-Fi, cellular or Ethernet also gives false.
     */
    fun isOnline(c: Context): Boolean {
        val connectivityManager =
            c.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val nc = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return when {
            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    /**
     * The app's own language choice can force RTL: "ar" selected in Cache gives true even when the
     * device locale is left-to-right.
     */
    fun isRtl(): Boolean =
        (TextUtilsCompat.getLayoutDirectionFromLocale(
            Locale.getDefault()
        ) == View.LAYOUT_DIRECTION_RTL) || Cache.getSelectedLang() == "ar"

    /**
     * True only when the active network itself uses Wi-Fi transport; no active network gives
     * false.
     */
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network: Network = cm.activeNetwork ?: return false
        val nc: NetworkCapabilities = cm.getNetworkCapabilities(network) ?: return false
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }


    fun loadAppList(ctx: Activity, force: Boolean): ArrayList<AppItemModal.AppItem> {

        var data = Cache.getAppsList()

        // The bundled apps.json asset is used when nothing is cached, and force ignores the cache
        // completely.
        if (data == null || data == "" || force)
            data = StreamUtils.read(ctx.getAssets().open("apps.json"))

        val listType = AppListTypeToken().type
        val list = Gson().fromJson<ArrayList<AppItemModal.AppItem>>(data, listType)!!

        // set appTitle
        val lang = Cache.getSelectedLang()
        list.forEach {
            // The English title is used only when "en" is selected and the item has English; in
            // every other case, other languages included, the Arabic title is used.
            val trEn = ("en" == lang && it.haveEnglish == true)
            it.title = if (trEn) it.title_en else it.title_ar
        }

        val uType = MyApp.getHelper()?.tubeType
        // Secondary items must be active, match the helper's tubeType (null when there is no
        // helper, which only matches items whose type is null), and are dropped when English is
        // selected but the item lacks English.
        MyApp.setSecondaryItems(list
            .filterTo(ArrayList()) {
                it.active == true && (it.type == uType) && !("en" == lang && it.haveEnglish != true)
            })

        // check favorites
        val favorites = Cache.getFavoriteList()
        if (!favorites.isNullOrEmpty()) {

            // Favorites are stored as one comma-separated string; an entry matches an item by its
            // plain appId or by appId with an "_ar" or "_en" suffix.
            val favoritesList = favorites.split(",")
            for (fav in favoritesList) {

                val existed =
                    list.find { it.appId == fav || it.appId + "_ar" == fav || it.appId + "_en" == fav }
                // favoriteItems persists across calls, so an item already present is not added
                // again.
                if (existed != null && MyApp.getFavoriteItems().filter { it.appId == existed.appId || it.appId + "_ar" == existed.appId || it.appId + "_en" == existed.appId }
                        .isEmpty()
                ) MyApp.getFavoriteItems().add(existed)

            }
        }

        return list
    }

    fun refreshAppsList(
        ctx: Activity,
        force: Boolean,
        onDone: () -> Unit,
        onFailed: (String) -> Unit
    ) {

        // 86400000 ms is 24 hours. The timestamp is only written after a successful download, so a
        // failed or unfinished load does not block the next attempt.
        if (!force && Calendar.getInstance().getTimeInMillis() - Cache.getLong("load_APPLIST") < 86400000) {
            try {
                onDone.invoke()
            } catch (e: Exception) {
                ErrorReporter.report(ctx, "1231", e.message.toString())

            }
            return
        }

        AsyncLoader.load(
            ctx,
            AdsState.appsUrl(),
            {
                Cache.saveAppsList(it)
                Cache.saveLong("load_APPLIST", Calendar.getInstance().getTimeInMillis())
                try {
                    onDone.invoke()
                } catch (e: Exception) {
                    ErrorReporter.report(ctx, "1241", e.message.toString())
                }
            },
            {
                // Resetting to 0 makes the next call download even if an earlier success was
                // recent.
                Cache.saveLong(
                    "load_APPLIST",
                    0
                )
                try {
                    onFailed.invoke(it)
                } catch (e: Exception) {
                    ErrorReporter.report(ctx, "1251", e.message.toString())
                }
            })
    }

    fun refreshFaqList(
        ctx: Activity
    ) {

        // The timestamp is saved before the request starts, so further calls in the same window do
        // not start a second download; the error callback resets it to 0. Nothing is reported back
        // to the caller.
        val now = Calendar.getInstance().getTimeInMillis()
        // load faq every 7 days
        if (now - Cache.getLong("load_FAQLIST_5") < 604800000) return

        Cache.saveLong(
            "load_FAQLIST_5",
            Calendar.getInstance().getTimeInMillis()
        )

        AsyncLoader.load(
            ctx,
            AdsState.faqUrl(),
            {
                Cache.saveFaqList(it)
            },
            {
                Cache.saveLong("load_FAQLIST_5", 0)
            }
        )
    }

    fun refreshGlobalParams(
        ctx: Activity,
        onDone: () -> Unit,
        onFailed: (String) -> Unit
    ) {

        val now = Calendar.getInstance().getTimeInMillis()
        // Within 45 minutes of the last attempt onDone is called at once. Like the FAQ, the
        // attempt time is saved before loading, not on success.
        if (now - Cache.getLong("load_GlobalParams") < 2700000) {
            try {
                onDone.invoke()
            } catch (e: Exception) {
                ErrorReporter.report(ctx, "1230", e.message.toString())
            }

            return
        }

        // 45min * 60 * 1000 ms
        Cache.saveLong(
            "load_GlobalParams",
            Calendar.getInstance().getTimeInMillis()
        )

        AsyncLoader.load(
            ctx,
            AdsState.globalParamsUrl(),
            {
                Cache.saveGlobalParams(it)
                try {
                    onDone.invoke()
                } catch (e: Exception) {
                    ErrorReporter.report(ctx, "1230", e.message.toString())
                }
            },
            {
                Cache.saveLong(
                    "load_GlobalParams",
                    0
                )
                // Exceptions thrown by onFailed are swallowed here without being reported.
                try {
                    onFailed.invoke(it)
                } catch (e: Exception) {
                }
            })
    }

    /**
     * Returns true only when a download was started; false means onDone has already been called
     * without loading.
     */
    fun refreshPlaylist(
        ctx: Activity,
        installFromUrl: Boolean,
        onDone: () -> Unit,
        onFailed: (String) -> Unit
    ): Boolean {

        val playlistId = Cache.getSelectedPlaylistId()
        // True when the id is null or empty: the safe call yields null, and the elvis turns that
        // into true.
        if (playlistId?.isNullOrEmpty() ?: true) {
            try {
                onDone.invoke()
            } catch (e: Exception) {
                // An exception from onDone restarts the whole process instead of being reported.
                ProcessPhoenix.triggerRebirth(ctx)
            }
            return false
        }

        // The key includes the playlist id, so each playlist has its own 24-hour window.
        val timeKey = "${playlistId}:load_playlist"
        // 24hrs * 60min * 60secs * 1000 ms
        if (!installFromUrl && Calendar.getInstance().getTimeInMillis() - Cache.getLong(timeKey) < 86400000) {
            try {
                onDone.invoke()
            } catch (e: Exception) {
                ProcessPhoenix.triggerRebirth(ctx)
            }

            return false
        } else if (installFromUrl) {
            LoadingOverlay.showLoading(ctx, ctx.getString(R.string.do_not_touch_app_is_working))
        }

        AsyncLoader.load(
            ctx,
            AdsState.playlistUrl(playlistId!!),
            {
                // Stored under the id the request was made for, even if another was selected since.
                Cache.savePlaylist(playlistId, it)
                Cache.saveLong(
                    timeKey,
                    Calendar.getInstance().getTimeInMillis()
                )
                // When installing from a URL, onDone is not called: the overlay is closed and the
                // process restarts so the app starts again with the new playlist.
                if (installFromUrl) {
                    Log.d("TAP_STORE", "loading playlist from url, restarting app")
                    ErrorReporter.showMessage(
                        ctx,
                        ctx.getString(R.string.selected_playlist_updated)
                    )
                    LoadingOverlay.dismissLoading()
                    ProcessPhoenix.triggerRebirth(ctx)
                } else {
                    try {
                        onDone.invoke()
                    } catch (e: Exception) {
                        ProcessPhoenix.triggerRebirth(ctx)
                    }
                }
            },
            {
                LoadingOverlay.dismissLoading()
                // Resetting this playlist's timestamp to 0 lets the next call retry at once.
                Cache.saveLong(
                    timeKey,
                    0
                )
                try {
                    onFailed.invoke(it)
                } catch (e: Exception) {
                    ErrorReporter.report(ctx, "1262", e.message.toString())
                }
            })
        return true
    }


    fun openApp(context: Activity, packageName: String) {
        val manager = context.packageManager
        var launchIntent: Intent? = manager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            launchIntent = Intent(Intent.ACTION_VIEW)
            launchIntent.data = Uri.parse("market://details?id=${packageName}")
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launchIntent)
    }

    /**
     * API 30+ reads the installer from getInstallSourceInfo, older versions from
     * getInstallerPackageName; a null installer, as after a manual install, gives false, as does
     * any installer other than the two listed.
     */
    fun isInstalledFromPlayStore(context: Context): Boolean {
        val validInstallers: List<String> =
            ArrayList(listOf("com.android.vending", "com.google.android.feedback"))
        val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }
        return installer != null && validInstallers.contains(installer)
    }

    }
}
