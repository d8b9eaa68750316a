package com.yalantis.starwars

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

// Stand-in for the StarWars tiles library (a tile-shattering renderer that is not rebuilt): a
// frame layout covering what lies under it until startAnimation() fades it away.
class TilesFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    // The renderer's surface would pause and resume here; the plain cover has nothing to do.
    fun onResume() {}

    fun onPause() {}

    fun startAnimation() {
        animate().alpha(0f).setDuration(1000).withEndAction { visibility = GONE }
    }
}
