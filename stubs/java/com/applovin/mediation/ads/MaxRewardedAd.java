// Stand-in for AppLovin MAX's MaxRewardedAd: never fills; loadAd() answers onAdLoadFailed (code 204).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    /** Loads the same way an interstitial does: no fill. */
    private final MaxInterstitialAd ad;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.ad = new MaxInterstitialAd(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // A fresh instance each call, unlike MAX's shared one.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }
}
