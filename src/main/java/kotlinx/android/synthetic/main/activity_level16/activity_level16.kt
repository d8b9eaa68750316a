/*
 * Gives any Activity read-only properties for the views of the level-16 layout. Each read calls
 * findViewById again and nothing is cached, so a property finds its view only while the activity's
 * content is a layout holding that id.
 */
package kotlinx.android.synthetic.main.activity_level16

// View properties of activity_level16.xml, as the retired Kotlin Android Extensions plugin generated them.

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.michaldrabik.tapbarmenulib.TapBarMenu
import com.obvitia.infinity.glow.R

val Activity.levelViewer: RelativeLayout get() = findViewById(R.id.levelViewer)
val Activity.levelNumber: TextView get() = findViewById(R.id.levelNumber)
val Activity.animation_view: LottieAnimationView get() = findViewById(R.id.animation_view)
val Activity.bulb: ImageView get() = findViewById(R.id.bulb)
val Activity.light_switch: ImageView get() = findViewById(R.id.light_switch)
val Activity.green_indicator: ImageView get() = findViewById(R.id.green_indicator)
/**
 * copyBtn, pasteBtn, green_indicator and parentLayout belong to this layout alone. The other names
 * recur in other level packages, so the imported package decides which property a name refers to.
 */
val Activity.copyBtn: Button get() = findViewById(R.id.copyBtn)
val Activity.pasteBtn: Button get() = findViewById(R.id.pasteBtn)
val Activity.parentLayout: RelativeLayout get() = findViewById(R.id.parentLayout)
val Activity.tapBarMenu: TapBarMenu get() = findViewById(R.id.tapBarMenu)
val Activity.retry_btn: ImageView get() = findViewById(R.id.retry_btn)
val Activity.help_btn: ImageView get() = findViewById(R.id.help_btn)
val Activity.skip_btn: ImageView get() = findViewById(R.id.skip_btn)
