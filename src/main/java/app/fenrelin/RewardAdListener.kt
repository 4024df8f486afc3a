/*
 * Receives the rewarded-ad callbacks for one load started by loadRewardAd. Control returns through
 * onDone when the ad is hidden or fails to load or display, so the playlist fetch continues either
 * way. A displayed ad is recorded through AdEventTracker and Analytics. Rewards are summed per ad
 * unit in Cache, for example a stored 10 plus a reward of 5 saves 15.
 */
package app.fenrelin

import android.os.Bundle
import android.util.Log
import app.fenrelin.helper.AdEventTracker
import app.fenrelin.utils.Analytics
import app.fenrelin.utils.Cache
import app.fenrelin.utils.MyApp
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

class RewardAdListener(private val ad: MaxRewardedAd, private val activity: AppsListActivity, private val onDone: () -> Unit) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd) {
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d("REWARD_ADS", "onAdDisplayed")

        // This is the id saved by the last successful switchHelper, not the item being opened,
        // because that fetch runs only after onDone.
        val key = Cache.getSelectedPlaylistId()!!
        AdEventTracker.insertAdImpression(activity, key, "appodeal")

        val bundle = Bundle().apply {
            putString("tube_type", MyApp.getHelper()?.tubeType)
            putString("app_id", MyApp.getHelper()?.appId)
        }
        bundle.putString("floor", "appodeal")
        bundle.putString("ad", "reward")
        Analytics.logEvent("ad_impression", bundle)
    }

    override fun onAdHidden(ad: MaxAd) {
        Log.d("REWARD_ADS", "onAdHidden")
        onDone.invoke()
    }

    override fun onAdClicked(ad: MaxAd) {
        Log.d("REWARD_ADS", "onAdClicked")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("REWARD_ADS", "onAdLoadFailed")
        onDone.invoke()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Log.d("REWARD_ADS", "onAdDisplayFailed")
        onDone.invoke()
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Log.d("REWARD_ADS", "onUserRewarded")
        // The running total is read and written under "reward_" plus the ad unit id.
        val amount = Cache.getInt("reward_" + ad.adUnitId, 0) + reward.amount
        Cache.saveInt("reward_" + ad.adUnitId, amount)
    }
}
