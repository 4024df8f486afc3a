package app.fenrelin.model

import com.google.gson.annotations.SerializedName as c

class GlobalParamItemModal {
    /**
     * Being open, this class can be subclassed.
     */
    open class GlobalParamItem {
        @c("checkInstalledSource")
        var checkInstalledSource: Boolean = false

        @c("hideAds")
        var hideAds: Boolean = false

        @c("hideAdsAppOpen")
        var hideAdsAppOpen: Boolean = false

        @c("hideAdsRewards")
        var hideAdsRewards: Boolean = false

        @c("hideIcons")
        var hideIcons: Boolean = false

        @c("thisAppIsBlockedGoToDefaultApp")
        var thisAppIsBlockedGoToDefaultApp: Boolean = false

        /**
         * dbDomain and apiDomain default to the same host, and apiImages defaults to a separate
         * one.
         */
        @c("dbDomain")
        var dbDomain: String = "api-host.example"

        @c("apiDomain")
        var apiDomain: String = "api-host.example"

        @c("apiImages")
        var apiImages: String = "images-host.example"

        @c("apiVersion")
        var apiVersion: String = "v7-67"

        /**
         * Unlike the other hide flags, this one defaults to true.
         */
        @c("hideSplashImages")
        var hideSplashImages: Boolean = true

        /**
         * Each default min/max pair is equal (anime 8/8, cartoon 7/7, series 11/11, movie 6/6), so
         * the default range holds a single value.
         */
        @c("minFreqAdsAnime")
        var minFreqAdsAnime: Int = 8

        @c("maxFreqAdsAnime")
        var maxFreqAdsAnime: Int = 8

        @c("minFreqAdsCartoon")
        var minFreqAdsCartoon: Int = 7

        @c("maxFreqAdsCartoon")
        var maxFreqAdsCartoon: Int = 7

        @c("minFreqAdsSeries")
        var minFreqAdsSeries: Int = 11

        @c("maxFreqAdsSeries")
        var maxFreqAdsSeries: Int = 11

        @c("minFreqAdsMovie")
        var minFreqAdsMovie: Int = 6

        @c("maxFreqAdsMovie")
        var maxFreqAdsMovie: Int = 6

        /**
         * Both reward counters default to 5.
         */
        @c("firstRewardClickedApp")
        var firstRewardClickedApp: Int = 5

        @c("freqRewardClickedApp")
        var freqRewardClickedApp: Int = 5

        @c("defaultAppPackage")
        var defaultAppPackage: String = "com.example.fallback"

        @c("insertAdImpressions")
        var insertAdImpressions: Boolean = true

        @c("insertAppClick")
        var insertAppClick: Boolean = true
    }
}
