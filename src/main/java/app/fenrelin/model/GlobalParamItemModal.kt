/*
 * Holds app-wide settings read from JSON: ad and icon hide switches, service hosts, an API version
 * tag, per-content ad frequency ranges, reward-click counts, a fallback package and two insert
 * switches. Every field has a default, so an object built from JSON that lacks some keys is still
 * fully populated. Gson ignores Kotlin nullability, so an explicit JSON null can still land in the
 * String fields, while Gson skips nulls for the Boolean and Int fields.
 */
package app.fenrelin.model

import com.google.gson.annotations.SerializedName

class GlobalParamItemModal {
    open class GlobalParamItem {
        @SerializedName("checkInstalledSource")
        var checkInstalledSource: Boolean = false

        @SerializedName("hideAds")
        var hideAds: Boolean = false

        @SerializedName("hideAdsAppOpen")
        var hideAdsAppOpen: Boolean = false

        @SerializedName("hideAdsRewards")
        var hideAdsRewards: Boolean = false

        @SerializedName("hideIcons")
        var hideIcons: Boolean = false

        @SerializedName("thisAppIsBlockedGoToDefaultApp")
        var thisAppIsBlockedGoToDefaultApp: Boolean = false

        /**
         * dbDomain and apiDomain share the same default host.
         */
        @SerializedName("dbDomain")
        var dbDomain: String = "api-host.example"

        @SerializedName("apiDomain")
        var apiDomain: String = "api-host.example"

        @SerializedName("apiImages")
        var apiImages: String = "images-host.example"

        @SerializedName("apiVersion")
        var apiVersion: String = "v7-67"

        /**
         * Unlike the other hide switches, this one defaults to true.
         */
        @SerializedName("hideSplashImages")
        var hideSplashImages: Boolean = true

        /**
         * Each content type has a min/max pair, and the defaults give both ends the same value,
         * for example anime 8 and 8 or series 11 and 11.
         */
        @SerializedName("minFreqAdsAnime")
        var minFreqAdsAnime: Int = 8

        @SerializedName("maxFreqAdsAnime")
        var maxFreqAdsAnime: Int = 8

        @SerializedName("minFreqAdsCartoon")
        var minFreqAdsCartoon: Int = 7

        @SerializedName("maxFreqAdsCartoon")
        var maxFreqAdsCartoon: Int = 7

        @SerializedName("minFreqAdsSeries")
        var minFreqAdsSeries: Int = 11

        @SerializedName("maxFreqAdsSeries")
        var maxFreqAdsSeries: Int = 11

        @SerializedName("minFreqAdsMovie")
        var minFreqAdsMovie: Int = 6

        @SerializedName("maxFreqAdsMovie")
        var maxFreqAdsMovie: Int = 6

        @SerializedName("firstRewardClickedApp")
        var firstRewardClickedApp: Int = 5

        @SerializedName("freqRewardClickedApp")
        var freqRewardClickedApp: Int = 5

        @SerializedName("defaultAppPackage")
        var defaultAppPackage: String = "com.example.fallback"

        /**
         * Both insert switches default to true, so they stay on unless the JSON turns them off.
         */
        @SerializedName("insertAdImpressions")
        var insertAdImpressions: Boolean = true

        @SerializedName("insertAppClick")
        var insertAppClick: Boolean = true
    }
}
