/*
 * Activity extension properties for the level-7 layout, each repeating its findViewById lookup on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_level7

// View properties of activity_level7.xml, as the retired Kotlin Android Extensions plugin generated them.

import android.app.Activity
import android.widget.ImageView
import com.michaldrabik.tapbarmenulib.TapBarMenu
import com.yalantis.starwars.TilesFrameLayout
import com.obvitia.infinity.glow.R

/**
 * In the level-7 test, a shake makes this frame GONE, and only after that does the switch light
 * the bulb.
 */
val Activity.tiles_frame_layout: TilesFrameLayout get() = findViewById(R.id.tiles_frame_layout)
val Activity.light_switch: ImageView get() = findViewById(R.id.light_switch)
val Activity.tapBarMenu: TapBarMenu get() = findViewById(R.id.tapBarMenu)
val Activity.retry_btn: ImageView get() = findViewById(R.id.retry_btn)
val Activity.help_btn: ImageView get() = findViewById(R.id.help_btn)
val Activity.skip_btn: ImageView get() = findViewById(R.id.skip_btn)
