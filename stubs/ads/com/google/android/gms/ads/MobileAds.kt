package com.google.android.gms.ads

import android.content.Context

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): initialization has nothing to set up and reports completion at once.
object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        listener()
    }
}
