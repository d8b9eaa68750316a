package com.google.android.gms.ads

// Stand-in for Google's Mobile Ads SDK (not served by any registry here; an ad service is not
// rebuilt): a request carries nothing.
class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
