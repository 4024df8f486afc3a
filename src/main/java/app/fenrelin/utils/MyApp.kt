/*
 * The Application entry point opens the app's private shared preferences, builds the AppConfig
 * helper, and starts the ad and analytics SDKs when the process starts. Its companion exposes this
 * shared state through static accessors. Cache reads and writes through getPrefs, so preferences
 * are set first in onCreate. The companion also holds in-memory item lists and parses the global
 * parameters that Cache stores as JSON.
 */
package app.fenrelin.utils

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.media3.common.util.UnstableApi
import app.fenrelin.R
import app.fenrelin.helper.AppConfig
import app.fenrelin.model.AppItemModal.AppItem
import app.fenrelin.model.GlobalParamItemModal.GlobalParamItem
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.facebook.ads.AdSettings
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@UnstableApi
class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything else, because mPrefs is lateinit and every Cache call goes through
        // getPrefs, which throws until this runs.
        setPrefs(getSharedPreferences(packageName, MODE_PRIVATE))
        helper = AppConfig(this)
        try {
            AdSettings.setDataProcessingOptions(arrayOf())
        } catch (ignored: Exception) {
        }

        // Each SDK setup sits in its own try block, so an exception in one does not stop the next
        // from starting. The privacy settings are applied before initialize, and the init callback
        // only logs the country code.
        try {
            AppLovinPrivacySettings.setHasUserConsent(true, this)
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this)
            AppLovinPrivacySettings.setDoNotSell(true, this)
            val initConfig = AppLovinSdkInitializationConfiguration.builder(
                getString(R.string.applovinSdkKey),
                this
            )
                .setMediationProvider("max")
                .build()
            AppLovinSdk.getInstance(this)
                .initialize(initConfig) { appLovinSdkConfig: AppLovinSdkConfiguration ->
                    logSdkInit(
                        appLovinSdkConfig
                    )
                }
        } catch (ignored: Exception) {
        }

        try {
            // If this fails, firebaseAnalytics stays uninitialized and getFirebaseAnalytics throws
            // when called.
            setFirebaseAnalytics(FirebaseAnalytics.getInstance(this))
        } catch (ignored: Exception) {
        }
    }

    companion object {
        private var helper: AppConfig? = null
        fun getHelper(): AppConfig? {
            return helper
        }

        fun getAppItems(): ArrayList<AppItem>? {
            return appItems
        }

        fun setAppItems(items: ArrayList<AppItem>?) {
            appItems = items
        }

        fun setSecondaryItems(items: ArrayList<AppItem>?) {
            secondaryItems = items
        }

        fun getFavoriteItems(): ArrayList<AppItem> {
            return favoriteItems
        }

        private lateinit var mPrefs: SharedPreferences
        private var appItems: ArrayList<AppItem>? = null
        private var secondaryItems: ArrayList<AppItem>? = null
        /**
         * Non-null and empty at start; onCreate does not load it from the stored favorite string,
         * and Cache.addFavorite and removeFavorite change it in place.
         */
        private var favoriteItems: ArrayList<AppItem> = arrayListOf()

        fun getPrefs(): SharedPreferences {
            return mPrefs
        }

        fun setPrefs(pfs: SharedPreferences) {
            mPrefs = pfs
        }

        private fun logSdkInit(appLovinSdkConfig: AppLovinSdkConfiguration) {
            Log.d("Applovin", "SDK INIT: " + appLovinSdkConfig.countryCode)
        }

        private lateinit var firebaseAnalytics: FirebaseAnalytics

        fun getFirebaseAnalytics(): FirebaseAnalytics {
            return firebaseAnalytics
        }

        fun setFirebaseAnalytics(firebase: FirebaseAnalytics) {
            firebaseAnalytics = firebase
        }

        /**
         * Returns a default GlobalParamItem when nothing is stored, when the stored string is
         * empty, or when Gson throws while parsing. A missing or malformed value therefore falls
         * back to defaults instead of throwing.
         */
        fun getGlobalParams(): GlobalParamItem {
            return try {
                val globalParams = Cache.getGlobalParams()
                if (globalParams == null || globalParams == "") return GlobalParamItem()
                Gson().fromJson<GlobalParamItem>(globalParams, object : TypeToken<GlobalParamItem>() {}.type)
            } catch (ignored: Exception) {
                GlobalParamItem()
            }
        }
    }
}
