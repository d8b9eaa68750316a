package com.google.android.gms.ads.rewarded

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): the reward given; the project reads nothing from it.
class RewardItem
