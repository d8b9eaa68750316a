/*
 * Drives levels 13 to 25 under Robolectric as a player would. It checks that each solved level
 * lights its bulb, meaning bulb alpha reaches exactly 1, and starts the next screen only once its
 * hand-on delay has fully passed. GameHost.prepare runs before every test, and assertLitAndHandsOn
 * is the shared finish for each solving test. Level 22 is driven through runClockTo, which starts
 * and stops the clock widget in turn. Level 24 is driven through tapSwitchAndDismissHangAlert and
 * the stored restartIntimationTS. Level 25 is driven through a rotation-vector sensor that
 * openLevel25 registers and tiltDevice feeds.
 */
package com.obvitia.infinity.glow.game.levels

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obvitia.infinity.glow.GameHost
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.tap
import com.obvitia.infinity.glow.game.rudimentary.TheEnd
import com.obvitia.infinity.glow.game.utils.GameUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import rm.com.clocks.ClockImageView
import java.util.Date
import kotlin.math.cos
import kotlin.math.sin

/** Levels 13 to 25: each puzzle solved as a player would, then the rules of levels 22, 24 and 25. */
@RunWith(RobolectricTestRunner::class)
class LateLevelsTest {

    @Before
    fun setUp() = GameHost.prepare()

    @Test
    fun lightSwitchLevelsLightAndHandOn() {
        // Each pair is a level solved by a single tap on its light switch and the level it must
        // hand on to, so one loop checks all six.
        for ((level, next) in listOf(Level13::class.java to Level14::class.java, Level15::class.java to Level16::class.java,
                Level17::class.java to Level18::class.java, Level19::class.java to Level20::class.java,
                Level20::class.java to Level21::class.java, Level21::class.java to Level22::class.java)) {
            val activity = GameHost.open(level)
            activity.tap(R.id.light_switch)
            assertLitAndHandsOn(activity, next)
        }
    }

    @Test
    fun level14TurnsTheTextUpright() {
        val level = GameHost.open(Level14::class.java)
        // Opening the tap bar menu first is what shows the retry button, as MenuTest checks.
        level.tap(R.id.tapBarMenu)
        repeat(4) {
            // Retries at most four times, each after 500 ms, and only while the bulb is not yet
            // fully lit. Once alpha is 1 the remaining turns do nothing, so the level must light
            // within four retries for the final check to pass.
            if (level.findViewById<View>(R.id.bulb).alpha != 1f) {
                GameHost.idle(500)
                level.tap(R.id.retry_btn)
            }
        }
        assertLitAndHandsOn(level, Level15::class.java)
    }

    @Test
    fun level16CopiesTheGreenToTheSwitch() {
        val level = GameHost.open(Level16::class.java)
        level.findViewById<View>(R.id.green_indicator).performLongClick()
        // Visibility is checked after each long click so a failure points at its step: the copy
        // button needs the green indicator's long click, and the paste button needs the switch's.
        assertEquals(View.VISIBLE, level.findViewById<View>(R.id.copyBtn).visibility)
        level.tap(R.id.copyBtn)
        level.findViewById<View>(R.id.light_switch).performLongClick()
        assertEquals(View.VISIBLE, level.findViewById<View>(R.id.pasteBtn).visibility)
        level.tap(R.id.pasteBtn)
        assertLitAndHandsOn(level, Level17::class.java)
    }

    @Test
    fun level18LightsOnTheFifthTap() {
        val level = GameHost.open(Level18::class.java)
        // Five taps are needed; MenuTest shows that four leave the level unsolved and that a retry
        // starts the count again.
        repeat(5) { level.tap(R.id.bulb) }
        assertLitAndHandsOn(level, Level19::class.java)
    }

    @Test
    fun level22LightsWhenTheClockSpellsGlow() {
        val level = GameHost.open(Level22::class.java)
        // Each call runs the clock one way and stops it: forward, backward, forward, ...
        for (hours in listOf(7, 12, 12, 11, 11, 3)) level.runClockTo(hours, 0)
        assertLitAndHandsOn(level, Level23::class.java)
    }

    @Test
    fun level22ShowsTheTimeEachWayAndLightsOnlyRightTimes() {
        val level = GameHost.open(Level22::class.java)
        val time = level.findViewById<TextView>(R.id.time)
        // The clock alternates direction on each call, so the text follows the hands as a 24-hour
        // time that crosses midnight. Forward from 00:00 it reads 00:30, back past midnight 15:30,
        // forward past it 07:30, and back past it 23:00.
        level.runClockTo(12, 30)
        assertEquals("00:30", time.text.toString())
        level.runClockTo(3, 30)
        assertEquals("15:30", time.text.toString())
        level.runClockTo(7, 30)
        assertEquals("07:30", time.text.toString())
        level.runClockTo(11, 0)
        assertEquals("23:00", time.text.toString())
        // After these runs only the last indicator holds a letter, so joining the four texts gives
        // "w", and this order of times leaves the bulb dark.
        val letters = listOf(R.id.indicator_g, R.id.indicator_l, R.id.indicator_o, R.id.indicator_w)
            .joinToString("") { level.findViewById<Button>(it).text }
        assertEquals("w", letters)
        assertNotEquals(1f, level.findViewById<View>(R.id.bulb).alpha)
    }

    @Test
    fun level23LightsOnTheTypedAnswer() {
        val level = GameHost.open(Level23::class.java)
        // The field must hold the levelNumber string before the switch is tapped, since the tap is
        // what the level answers to.
        level.findViewById<EditText>(R.id.edit_text).setText(level.getString(R.string.levelNumber))
        level.tap(R.id.light_switch)
        assertLitAndHandsOn(level, Level24::class.java)
    }

    @Test
    fun level24LightsAfterARestart() {
        // The first tap shows the hang alert and stores a timestamp. Only after
        // GameHost.restartApp does a tap in a freshly opened level light it, and that success sets
        // restartIntimationTS back to null.
        GameHost.open(Level24::class.java).tapSwitchAndDismissHangAlert()
        GameHost.restartApp()
        val level = GameHost.open(Level24::class.java)
        level.tap(R.id.light_switch)
        assertNull(GameUtils.getGameConfigurations().restartIntimationTS)
        assertLitAndHandsOn(level, Level25::class.java)
    }

    @Test
    fun level24RestartWindow() {
        val level = GameHost.open(Level24::class.java)
        level.tapSwitchAndDismissHangAlert()
        val firstTap = GameUtils.getGameConfigurations().restartIntimationTS!!
        // No restart: alerts again, keeps the time, stays dark.
        level.tapSwitchAndDismissHangAlert()
        assertEquals(firstTap, GameUtils.getGameConfigurations().restartIntimationTS)
        // A time older than 400 s is replaced, even though the app launched after it.
        val configurations = GameUtils.getGameConfigurations()
        // 401_000 ms places the stored time one second beyond the 400 s window.
        configurations.restartIntimationTS = Date(Date().time - 401_000)
        GameUtils.saveGameConfiguration(configurations)
        level.tapSwitchAndDismissHangAlert()
        // Replaced means the new value lies within 10 s of now; the bulb still stays dark because
        // no restart followed.
        assertTrue(Date().time - GameUtils.getGameConfigurations().restartIntimationTS!!.time < 10_000)
        assertNotEquals(1f, level.findViewById<View>(R.id.bulb).alpha)
    }

    @Test
    fun level25LightsUpsideDownAndEndsTheGame() {
        val level = openLevel25()
        // 178 degrees about the long axis is nearly upside down, the pose in which this level
        // lights. Its hand-on delay is 1000 ms rather than the default 4000.
        tiltDevice(178.0)
        level.tap(R.id.light_switch)
        assertLitAndHandsOn(level, TheEnd::class.java, 1000)
    }

    @Test
    fun level25RainStopsUpsideDownAndShocksUpright() {
        val level = openLevel25()
        val rainText = level.findViewById<TextView>(R.id.rain_text)
        // -170 also counts as upside down and stops the rain. Turning back to 10 degrees brings it
        // back, and tapping then shows the shock, keeps the bulb dark and starts nothing within
        // 1000 ms.
        tiltDevice(-170.0)
        assertEquals(level.getString(R.string.notRaining), rainText.text.toString())
        tiltDevice(10.0)
        assertEquals(level.getString(R.string.itsRaining), rainText.text.toString())
        level.tap(R.id.light_switch)
        assertEquals(View.VISIBLE, level.findViewById<View>(R.id.electric_shock).visibility)
        assertNotEquals(1f, level.findViewById<View>(R.id.bulb).alpha)
        GameHost.idle(1000)
        assertNull(GameHost.startedActivity())
    }

    /**
     * Checks both sides of the delay. With the default 4000 it idles 3999 ms and expects no start,
     * then idles 1 ms more and expects next, compared by class name.
     */
    private fun assertLitAndHandsOn(level: Activity, next: Class<*>, delay: Long = 4000) {
        assertEquals(1f, level.findViewById<View>(R.id.bulb).alpha)
        GameHost.idle(delay - 1)
        assertNull(GameHost.startedActivity())
        GameHost.idle(1)
        assertEquals(next.name, GameHost.startedActivity())
    }

    /** Taps the clock to run it, waits until it shows the time, taps again to stop it. */
    private fun Level22.runClockTo(hours: Int, minutes: Int) {
        val clocks = findViewById<ClockImageView>(R.id.clocks)
        tap(R.id.clockController)
        // Waits up to 150 steps of 100 ms, 15 s of looper time, checking before each step so
        // waiting stops as soon as the hands read the target. If they never do, the loop just ends
        // and the second tap stops the clock wherever it is, so later assertions fail.
        repeat(150) { if (clocks.hours != hours || clocks.minutes != minutes) GameHost.idle(100) }
        tap(R.id.clockController)
    }

    private fun Activity.tapSwitchAndDismissHangAlert() {
        tap(R.id.light_switch)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The alert must carry the systemHang text, and after its positive button and an idle the
        // bulb must still be dark.
        assertEquals(getString(R.string.systemHang), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GameHost.idle()
        assertNotEquals(1f, findViewById<View>(R.id.bulb).alpha)
    }

    /**
     * Fetched again on every use, so openLevel25 and tiltDevice both work on the application's
     * SensorManager.
     */
    private val sensorManager get() = GameHost.app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun openLevel25(): Level25 {
        // The rotation-vector sensor is registered before the level opens; tiltDevice later sends
        // events from this same default sensor.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        return GameHost.open(Level25::class.java)
    }

    /** The rotation sensor reports the device turned about its long axis by [roll] degrees. */
    private fun tiltDevice(roll: Double) {
        // Builds a unit quaternion for a turn about the y axis, as Android's rotation vector
        // reports it: the axis scaled by the sine of half the angle, then the cosine of half the
        // angle last. For 178 degrees the half angle is 89, giving about (0, 0.9998, 0, 0.0175).
        val half = Math.toRadians(roll) / 2
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
            .setValues(floatArrayOf(0f, sin(half).toFloat(), 0f, cos(half).toFloat())).build())
    }
}
