package com.google.android.gms.ads.rewarded

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): what showing an ad reports.
abstract class RewardedAdCallback {
    abstract fun onUserEarnedReward(reward: RewardItem)

    open fun onRewardedAdClosed() {}

    open fun onRewardedAdFailedToShow(errorCode: Int) {}
}
