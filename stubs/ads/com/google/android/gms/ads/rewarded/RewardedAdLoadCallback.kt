package com.google.android.gms.ads.rewarded

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): what a load reports.
abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}

    open fun onRewardedAdFailedToLoad(errorCode: Int) {}
}
