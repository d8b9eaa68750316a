/*
 * Tests the screens around the levels under Robolectric: launch, the welcome screen's play, levels
 * and settings entries, the level picker, the intro and the ending. It also covers how the reached
 * level and sounds are kept. Tests set stored values with GameHost.store, open a screen with
 * GameHost.open, and read what it started with startedActivity or openStarted. press finds a
 * button by its visible text, resources resolves the numbered picker buttons' ids by name, and
 * showsInTurn checks messages revealed one per 2 s.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvitia.infinity.glow.GameHost
import com.obvitia.infinity.glow.GameHost.store
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.levels.Level1
import com.obvitia.infinity.glow.game.levels.Level11
import com.obvitia.infinity.glow.game.levels.Level3
import com.obvitia.infinity.glow.game.levels.Level5
import com.obvitia.infinity.glow.game.levels.Level7
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.services.BackgroundMusic
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.obvitia.infinity.glow.game.utils.ObjectBox
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The screens around the levels: launch, play, level picker, settings, intro and ending. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = GameHost.app

    @Before
    fun setUp() = GameHost.prepare()

    @Test
    fun launchSetsUpStoreLaunchTimeAndMusic() {
        // Taken before the restart so the stored launch time can be checked as not earlier than
        // it.
        val before = System.currentTimeMillis()
        GameHost.restartApp()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = GameHost.open(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        assertTrue(launcher is WelcomeScreen)
        // single() requires exactly one stored configuration row after launch.
        val stored = ObjectBox.boxStore.boxFor(GameConfigurations::class.java).all.single()
        assertTrue(stored.lastAppLaunchDateTime!!.time >= before)
        // Launch must start the BackgroundMusic service and leave exactly one bound service
        // connection.
        assertEquals(BackgroundMusic::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun playOpensTheLevelReached() {
        GameHost.open(WelcomeScreen::class.java).press(R.string.play)
        assertEquals(Level1::class.java.name, GameHost.startedActivity())
        store { levelReached = "7" }
        GameHost.open(WelcomeScreen::class.java).press(R.string.play)
        assertEquals(Level7::class.java.name, GameHost.startedActivity())
        // With introShown set, a missing or blank levelReached makes play open Level1 and store
        // "1".
        for (blank in listOf(null, "")) {
            store { levelReached = blank; introShown = true }
            GameHost.open(WelcomeScreen::class.java).press(R.string.play)
            assertTrue(GameHost.openStarted() is Level1)
            assertEquals("1", GameUtils.getGameConfigurations().levelReached)
        }
    }

    @Test
    fun levelPickerLocksLevelsPastTheOneReached() {
        store { levelReached = "5" }
        GameHost.open(WelcomeScreen::class.java).press(R.string.levels)
        val picker = GameHost.openStarted() as LevelManager
        val button = { n: Int -> picker.findViewById<Button>(resources("btn_$n")) }
        for (n in 2..25)
            // With "5" reached, btn_2 to btn_5 must not use the locked background and btn_6 to
            // btn_25 must; the message names the failing button.
            assertEquals("btn_$n", n > 5, shadowOf(button(n).background).createdFromResId == R.drawable.button_locked)
        button(6).performClick()
        assertEquals(app.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast())
        assertNull(GameHost.startedActivity())
        button(5).performClick()
        assertEquals(Level5::class.java.name, GameHost.startedActivity())
        // A blank levelReached locks everything past level 1: btn_2 starts nothing, while btn_1
        // still opens Level1.
        store { levelReached = "" }
        val blank = GameHost.open(LevelManager::class.java)
        blank.findViewById<Button>(resources("btn_2")).performClick()
        assertNull(GameHost.startedActivity())
        blank.findViewById<Button>(resources("btn_1")).performClick()
        assertEquals(Level1::class.java.name, GameHost.startedActivity())
    }

    @Test
    fun settingsSaveSwitchesAndShareAndRate() {
        GameHost.open(WelcomeScreen::class.java).press(R.string.settings)
        var settings = GameHost.openStarted()
        val switches = listOf(R.id.game_music_btn, R.id.game_sounds_button, R.id.game_vibration_btn)
        val stored = { GameUtils.getGameConfigurations().run { listOf(gameMusic, gameSounds, gameVibrations) } }
        // Each toggle is followed by 1000 ms of idling before the stored values are read.
        val toggle = { id: Int -> settings.findViewById<SwitchButton>(id).toggle(); GameHost.idle(1000) }
        // All three switches start on, and toggling the i-th turns it off. After index 1, for
        // example, the store reads false, false, true.
        switches.forEachIndexed { i, id ->
            assertTrue(settings.findViewById<SwitchButton>(id).isChecked)
            toggle(id)
            assertEquals(List(3) { it > i }, stored())
        }
        // Turning sounds back on gives false, true, false, and a freshly opened GameSettings shows
        // the same three states.
        toggle(R.id.game_sounds_button)
        assertEquals(listOf(false, true, false), stored())
        settings = GameHost.open(GameSettings::class.java)
        assertEquals(listOf(false, true, false), switches.map { settings.findViewById<SwitchButton>(it).isChecked })

        settings.findViewById<View>(R.id.shareGame).performClick()
        // Share must open a chooser wrapping a SEND intent whose text is share_body.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(R.string.share_body), send.getStringExtra(Intent.EXTRA_TEXT))
        settings.findViewById<View>(R.id.rateGame).performClick()
        // Rate must open a VIEW intent aimed at the com.android.vending package, with an id query
        // parameter equal to this app's package name.
        val rate = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("com.android.vending", rate.`package`)
        assertEquals(app.packageName, rate.data!!.getQueryParameter("id"))
    }

    @Test
    fun introShowsMessagesThenBeginsLevel1() {
        val intro = GameHost.open(GameChallenger::class.java)
        showsInTurn(intro, R.id.guardianName to R.string.guardian_name,
            R.id.guardianQuestion to R.string.guardian_question, R.id.guardianChallenge to R.string.guardian_challenge)
        // After the three messages, 2000 ms more must pass before Begin is enabled.
        GameHost.idle(2000)
        val begin = intro.findViewById<Button>(R.id.beginBtn)
        assertTrue(begin.isEnabled)
        // Begin stores introShown and starts Level1, which opens with its switch and is not
        // finishing; nothing else is started.
        begin.performClick()
        assertTrue(GameUtils.getGameConfigurations().introShown)
        val level1 = GameHost.openStarted()
        assertTrue(level1 is Level1)
        assertTrue(level1.findViewById<View>(R.id.light_switch) != null && !level1.isFinishing)
        assertNull(GameHost.startedActivity())
    }

    @Test
    fun endingSavesPhaseOneShowsMessagesAndGoesBack() {
        val end = GameHost.open(TheEnd::class.java)
        // Opening the ending is enough to store phaseOneCompleted.
        assertTrue(GameUtils.getGameConfigurations().phaseOneCompleted)
        showsInTurn(end, R.id.userAlpha to R.string.user_praise,
            R.id.beg_end_quote to R.string.congratulations, R.id.guardianCongratulation to R.string.beg_end)
        end.onBackPressed()
        assertEquals(WelcomeScreen::class.java.name, GameHost.startedActivity())
    }

    @Test
    fun showLevelNumberKeepsTheHighestLevel() {
        // Opening a lower level keeps "10", and a higher one raises it to "11". Because the value
        // is a string, these assertions need a numeric comparison: as text, "3" sorts after "10".
        store { levelReached = "10" }
        GameHost.open(Level3::class.java)
        assertEquals("10", GameUtils.getGameConfigurations().levelReached)
        val level = GameHost.open(Level11::class.java)
        assertEquals("11", GameUtils.getGameConfigurations().levelReached)
        // After 1800 ms, showLevelNumber is called directly on the open level, and the viewer must
        // end fully opaque.
        GameHost.idle(1800)
        val viewer = level.findViewById<RelativeLayout>(R.id.levelViewer)
        GameUtils.showLevelNumber(level, viewer, level.findViewById(R.id.levelNumber))
        assertEquals(1f, viewer.alpha)
    }

    @Test
    fun aFinishedSoundIsReleasedForTheNext() {
        GlobalController.playSound(R.raw.light_switch, app)
        // The private static soundPlayer is read by reflection to hold on to the first sound's
        // player. After 300 ms, a second playSound must have released it, leaving it in the END
        // state.
        val sound = GlobalController::class.java.getDeclaredField("soundPlayer").apply { isAccessible = true }.get(null) as MediaPlayer
        GameHost.idle(300)
        GlobalController.playSound(R.raw.charged, app)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).state)
    }

    /** Every 2 s the next message appears; those after it are still empty. */
    private fun showsInTurn(activity: Activity, vararg messages: Pair<Int, Int>) {
        // For three messages: after 2 s only the first has its text, after 4 s the first two, and
        // after 6 s all three. Any message not yet due must be empty.
        for (shown in messages.indices) {
            GameHost.idle(2000)
            messages.forEachIndexed { i, (view, text) ->
                assertEquals(if (i <= shown) app.getString(text) else "", activity.findViewById<TextView>(view).text.toString())
            }
        }
    }

    private fun Activity.press(text: Int) {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // single() fails unless exactly one view matches.
        window.decorView.findViewsWithText(found, getString(text), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /**
     * getIdentifier returns 0 when no id of that name exists.
     */
    private fun resources(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
}
