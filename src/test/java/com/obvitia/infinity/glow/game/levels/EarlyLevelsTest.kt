/*
 * Plays through early levels with Robolectric. Each test opens a level and feeds it taps, touches,
 * drags, sensor readings or flings built by the helpers here. It then checks the bulb's alpha,
 * which is 1 when lit and about 0.2 when not. assertHandsOn advances the main looper past the
 * level's delay and reads which activity was started; touch builds the events that the drag,
 * rotation and swipe helpers send.
 */
package com.obvitia.infinity.glow.game.levels

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.DragEvent
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.obvitia.infinity.glow.GameHost
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.tap
import com.obvitia.infinity.glow.game.rudimentary.GameChallenger
import com.obvitia.infinity.glow.game.rudimentary.LevelManager
import com.obvitia.infinity.glow.game.utils.GameUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowWindowManagerGlobal
import kotlin.math.cos
import kotlin.math.sin

/** Levels 1 to 12 solved as a player would: each lights its bulb and hands on to the next level. */
@RunWith(RobolectricTestRunner::class)
class EarlyLevelsTest {

    /**
     * Clears GlobalController's statics and wires up the music service and sound files, as a fresh
     * process would have them.
     */
    @Before
    fun setUp() = GameHost.prepare()

    private fun Activity.bulb() = findViewById<View>(R.id.bulb).alpha

    /** After the level's delay the next level is started. */
    private fun assertHandsOn(level: Activity, next: Int) {
        assertEquals(1f, level.bulb())
        // Advancing the main looper by 4000 ms runs the hand-off that LightSwitchLevel posts with
        // that delay.
        GameHost.idle(4000)
        // For example, next 11 turns the name ending in Level1 into one ending in Level11.
        // startedActivity consumes a recorded start, so each start is read only once.
        assertEquals(Level1::class.java.name.removeSuffix("1") + next, GameHost.startedActivity())
    }

    /** A touch event with one finger per point, at the current time. */
    private fun touch(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, so the time between events comes only from
        // GameHost.idle.
        return MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0)
    }

    @Test
    fun lightSwitchLevelsOpenFromThePickerAndHandOn() {
        GameHost.open(Level1::class.java)
        // With the intro not marked shown, Level1 sends the player to GameChallenger instead of
        // setting its layout.
        assertEquals(GameChallenger::class.java.name, GameHost.startedActivity())

        GameUtils.saveGameConfiguration(GameUtils.getGameConfigurations().apply { introShown = true; levelReached = "11" })
        for (n in listOf(1, 3, 5, 10, 11)) {
            val picker = GameHost.open(LevelManager::class.java)
            picker.tap(picker.resources.getIdentifier("btn_$n", "id", picker.packageName))
            val level = GameHost.openStarted()
            assertEquals("$n", level.findViewById<TextView>(R.id.levelNumber).text)
            level.tap(R.id.light_switch)
            assertHandsOn(level, n + 1)
        }
    }

    @Test
    fun level2LightsWithSwitchTwoHeldWhileSwitchOneIsPressed() {
        val level = GameHost.open(Level2::class.java)
        // Switch 2 gets a down and no up, so it is still held when switch 1 is pressed.
        level.findViewById<View>(R.id.light_switch_2).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20f to 20f))
        level.findViewById<View>(R.id.light_switch_1).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20f to 20f))
        assertHandsOn(level, 3)
    }

    /** Touches the item as a player starts a drag, and delivers the events Android sends for its drop on [target]. */
    private fun Level4.dragOnto(item: Int, target: Int) {
        // This down must start a drag; otherwise the shadow's last clip data is null and the !!
        // fails the test.
        findViewById<View>(item).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10f to 10f))
        val clip = ShadowWindowManagerGlobal.getLastDragClipData()!!
        val targets = listOf(R.id.battery, R.id.barricade).map { findViewById<View>(it) }
        // Clip data goes only with the drop, as Android sends it; the other events carry just the
        // description.
        fun send(action: Int, view: View) = view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
            .setClipDescription(clip.description).setClipData(if (action == DragEvent.ACTION_DROP) clip else null).build())
        // The events follow Android's order: started goes to both listening views, entered and
        // drop go to the target, and ended goes to both.
        targets.forEach { send(DragEvent.ACTION_DRAG_STARTED, it) }
        for (action in listOf(DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP))
            send(action, findViewById(target))
        targets.forEach { send(DragEvent.ACTION_DRAG_ENDED, it) }
    }

    @Test
    fun level4LightsAfterTheWordChargesTheBattery() {
        val level = GameHost.open(Level4::class.java)
        level.dragOnto(R.id.chargeTxt, R.id.battery)
        assertEquals(level.getString(R.string.charged), level.findViewById<TextView>(R.id.noTxt).text.toString())
        level.tap(R.id.light_switch)
        assertHandsOn(level, 5)
    }

    @Test
    fun level4SwitchOnlyVibratesUntilTheWordIsDropped() {
        val level = GameHost.open(Level4::class.java)
        val vibrator = shadowOf(level.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Before any drop, the switch only vibrates for 200 ms.
        level.tap(R.id.light_switch)
        assertEquals(200L, vibrator.milliseconds)

        level.dragOnto(R.id.chargeImg, R.id.battery)
        assertEquals(level.getString(R.string.not_charged), level.findViewById<TextView>(R.id.noTxt).text.toString())
        assertEquals(View.VISIBLE, level.findViewById<View>(R.id.chargeImg).visibility)
        level.tap(R.id.light_switch)
        // The last vibration still lasted 200 ms, the bulb stays dim, and after 4 seconds nothing
        // has been started.
        assertEquals(200L, vibrator.milliseconds)
        assertEquals(0.2f, level.bulb(), 0.01f)
        GameHost.idle(4000)
        assertNull(GameHost.startedActivity())
    }

    @Test
    fun level6LightsWhenTwoFingersTurnTheSwitchNear90Degrees() {
        val level = GameHost.open(Level6::class.java)
        GameHost.idle(1800) // the level number goes, and touches reach the level
        val lightSwitch = level.findViewById<View>(R.id.light_switch)
        // Two fingers 120 px apart around (160, 100), above the switch, turned to the given angle
        fun fingers(degrees: Double) = Math.toRadians(degrees).let { a ->
            arrayOf((160 - 60 * cos(a)).toFloat() to (100 - 60 * sin(a)).toFloat(),
                (160 + 60 * cos(a)).toFloat() to (100 + 60 * sin(a)).toFloat())
        }
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fingers(0.0)[0]))
        // The first finger is down alone at 0°; then the second joins as pointer index 1, which is
        // shifted into the action's index bits.
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(0.0)))
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, *fingers(15.0)))
        assertEquals(0f, lightSwitch.rotation)
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, *fingers(45.0)))
        level.tap(R.id.light_switch)
        assertEquals(0.2f, level.bulb(), 0.01f)
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, *fingers(90.0)))
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(90.0)))
        level.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, fingers(90.0)[0]))
        assertEquals(90f, lightSwitch.rotation, 0.5f)
        level.tap(R.id.light_switch)
        assertHandsOn(level, 7)
    }

    @Test
    fun level7ShakeUncoversTheSwitch() {
        val sensors = shadowOf(GameHost.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Registered before the level opens, so the sensor manager already lists an accelerometer
        // by then.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        val level = GameHost.open(Level7::class.java)
        level.tap(R.id.light_switch)
        assertEquals(0.2f, level.bulb(), 0.01f)

        // Three shakes back and forth, a quarter of a second apart
        for (i in 0 until 6) {
            // Readings of plus or minus 15 on all three axes, with timestamps in nanoseconds 250
            // ms apart: 0, 250, and so on up to 1250 ms.
            val a = if (i % 2 == 0) 15f else -15f
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(a, a, a)).setTimestamp(i * 250_000_000L).build())
        }
        // 1.5 s lets the uncovering finish before the frame is checked.
        GameHost.idle(1500)
        assertEquals(View.GONE, level.findViewById<View>(R.id.tiles_frame_layout).visibility)
        level.tap(R.id.light_switch)
        assertHandsOn(level, 8)
    }

    @Test
    fun level8LightsWhenTheFancySwitchIsTapped() {
        val level = GameHost.open(Level8::class.java)
        level.tap(R.id.fancySwitch)
        assertHandsOn(level, 9)
    }

    @Test
    fun level9LightsWhenThePickerShows87() {
        val level = GameHost.open(Level9::class.java)
        level.tap(R.id.light_switch)
        assertEquals(0.2f, level.bulb(), 0.01f)
        level.findViewById<NumberPicker>(R.id.number_picker).value = 87
        level.tap(R.id.light_switch)
        assertHandsOn(level, 10)
    }

    /** A fling across the middle of the screen: L, R, U (up) or D (down). */
    private fun Activity.swipe(direction: Char) {
        // Each stroke is 200 px long and centred on (160, 250); 'U' has negative y because screen
        // y grows downward.
        val (dx, dy) = mapOf('L' to (-200f to 0f), 'R' to (200f to 0f), 'U' to (0f to -200f), 'D' to (0f to 200f))[direction]!!
        for ((action, part) in listOf(MotionEvent.ACTION_DOWN to -0.5f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0.5f)) {
            // For example, 'L' gives a down at (260, 250), a move at (160, 250) and an up at (60,
            // 250).
            dispatchTouchEvent(touch(action, 160 + dx * part to 250 + dy * part))
            // Each 10 ms step gives the events distinct times, so the fling has a measurable
            // speed. 200 px in 20 ms is far above OnSwipeTouchListener's thresholds of 100 px and
            // 100 px/s.
            GameHost.idle(10)
        }
    }

    @Test
    fun level12LightsOnTheSwipePattern() {
        val level = GameHost.open(Level12::class.java)
        GameHost.idle(1800)
        "LLRRLRLLRR".forEach { level.swipe(it) }
        // The pattern alone, without a switch tap, shows the code fully and lights the bulb.
        assertEquals(1f, level.findViewById<View>(R.id.encryptedCode).alpha)
        assertHandsOn(level, 13)
    }

    @Test
    fun level12WrongStartSlidesOutAndVerticalSwipesDoNotCount() {
        val level = GameHost.open(Level12::class.java)
        GameHost.idle(1800)
        "RLLLRUDRLRLLR".forEach { level.swipe(it) }
        // Without U and D, the horizontal swipes are RLLLRRLRLLR. Their last ten, LLLRRLRLLR,
        // differ from LLRRLRLLRR, so the bulb stays dim.
        assertEquals(0.2f, level.bulb(), 0.01f)
        // One more R makes the ten most recent horizontal swipes read LLRRLRLLRR, the pattern.
        level.swipe('R')
        assertEquals(1f, level.bulb())
    }
}
