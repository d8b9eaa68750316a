/*
 * Activity extension properties for the level-9 layout. Each read looks the view up by id again
 * instead of holding it, so the result depends on whatever layout the activity has set.
 */
package kotlinx.android.synthetic.main.activity_level9

// View properties of activity_level9.xml, as the retired Kotlin Android Extensions plugin generated them.

import android.app.Activity
import android.widget.ImageView
import android.widget.NumberPicker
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
/**
 * The level-9 test lights the bulb only after this picker's value is set to 87.
 */
val Activity.number_picker: NumberPicker get() = findViewById(R.id.number_picker)
val Activity.code_first: TextView get() = findViewById(R.id.code_first)
val Activity.code_second: TextView get() = findViewById(R.id.code_second)
val Activity.code_third: TextView get() = findViewById(R.id.code_third)
val Activity.code_fourth: TextView get() = findViewById(R.id.code_fourth)
val Activity.code_sixth: TextView get() = findViewById(R.id.code_sixth)
/**
 * The menu and its retry, help and skip buttons carry the same ids that LightSwitchLevel binds to
 * its onClick.
 */
val Activity.tapBarMenu: TapBarMenu get() = findViewById(R.id.tapBarMenu)
val Activity.retry_btn: ImageView get() = findViewById(R.id.retry_btn)
val Activity.help_btn: ImageView get() = findViewById(R.id.help_btn)
val Activity.skip_btn: ImageView get() = findViewById(R.id.skip_btn)
