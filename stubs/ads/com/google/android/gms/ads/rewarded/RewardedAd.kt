package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): no network; a load reports success on the main looper, and showing gives the reward.
class RewardedAd(context: Context, adUnitId: String) {
    var isLoaded = false
        private set

    /**
     * Unlike the real SDK, this load never fails and uses no network.
     */
    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            callback.onRewardedAdLoaded()
        }
    }

    fun show(activity: Activity, callback: RewardedAdCallback?) {
        callback?.onUserEarnedReward(RewardItem())
        callback?.onRewardedAdClosed()
    }
}
