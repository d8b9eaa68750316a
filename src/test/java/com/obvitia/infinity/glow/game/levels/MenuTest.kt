/*
 * Checks a level's tap bar menu (retry, hint, skip), the back key, and the rewarded-ad path that
 * hint and skip go through, under Robolectric. The tap and ok helpers click and then idle the main
 * looper, so dialogs, toasts and posted work are in place before the next assertion. dialog reads
 * the latest AlertDialog on each access, so dialogText and ok act on whatever the last tap opened.
 * GameHost.store edits the stored configuration before a level opens, letting a test begin with
 * consent given or a failed load recorded.
 */
package com.obvitia.infinity.glow.game.levels

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.rewarded.RewardedAd
import com.obvitia.infinity.glow.GameHost
import com.obvitia.infinity.glow.GameHost.store
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.Constants
import com.obvitia.infinity.glow.game.utils.GameUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A level's tap bar menu (retry, hint, skip), back, and the rewarded ad behind hint and skip. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app get() = GameHost.app

    @Before
    fun setUp() {
        GameHost.prepare()
        GameHost.idle() // the ad asked for at launch loads
    }

    @Test
    fun menuOpensRetryRecreatesBackCancelsTheNextLevel() {
        // Built through a controller rather than GameHost.open so that, after retry recreates the
        // activity, controller.get() returns the new instance.
        val controller = Robolectric.buildActivity(Level18::class.java).setup()
        val level = controller.get()
        val buttons = listOf(R.id.retry_btn, R.id.help_btn, R.id.skip_btn).map { level.findViewById<View>(it) }
        assertTrue(buttons.none { it.isShown })
        level.tap(R.id.tapBarMenu)
        assertTrue(buttons.all { it.isShown })
        // The four taps before the retry do not carry over. The recreated level shows "18" after
        // one tap and needs four more to show its completion message.
        repeat(4) { level.tap(R.id.bulb) }
        level.tap(R.id.retry_btn)
        val retried = controller.get()
        assertNotSame(level, retried)
        val message = retried.findViewById<TextView>(R.id.levelNumber)
        retried.tap(R.id.bulb)
        assertEquals("18", message.text.toString())
        repeat(4) { retried.tap(R.id.bulb) }
        assertEquals(app.getString(R.string.postLevel18Msg), message.text.toString())
        // Back after completion starts WelcomeScreen, and after the full 4000 ms nothing else
        // follows, so leaving stops the pending start of level 19.
        retried.onBackPressed()
        GameHost.idle(4000)
        assertEquals(WelcomeScreen::class.java.name, GameHost.startedActivity())
        assertNull(GameHost.startedActivity())
        // Level4's menu shows the retry button as well.
        val level4 = GameHost.open(Level4::class.java)
        level4.tap(R.id.tapBarMenu)
        assertTrue(level4.findViewById<View>(R.id.retry_btn).isShown)
    }

    @Test
    fun hintAsksConsentOnceThenGivesHintsInTurn() {
        val level = GameHost.open(Level8::class.java)
        level.tap(R.id.help_btn)
        // The first hint asks to watch an ad. Accepting stores hintNeedsAdShown and shows hint 1
        // at once, and the next tap goes straight to hint 2 without asking.
        assertEquals(app.getString(R.string.seeAdForHint), dialogText())
        ok()
        assertTrue(GameUtils.getGameConfigurations().hintNeedsAdShown)
        assertEquals(app.getString(R.string.level_8_hint1), dialogText())
        ok()
        level.tap(R.id.help_btn)
        assertEquals(app.getString(R.string.level_8_hint2), dialogText())
        ok()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the hint tap ends in the noInternet dialog instead of a hint.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        level.tap(R.id.help_btn)
        assertEquals(app.getString(R.string.noInternet), dialogText())
    }

    @Test
    fun skipShowsTheAdAndHandsOnToTheNextLevel() {
        val level = GameHost.open(Level2::class.java)
        level.tap(R.id.skip_btn)
        assertEquals(app.getString(R.string.seeAdForSkip), dialogText())
        ok()
        // Accepting the skip ad completes the level as if solved: its completion message shows and
        // Level3 starts after 4000 ms.
        assertEquals(app.getString(R.string.postLevel2Msg), level.findViewById<TextView>(R.id.levelNumber).text.toString())
        GameHost.idle(4000)
        assertTrue(GameHost.openStarted() is Level3)
    }

    @Test
    fun adNotLoadedToastsAndReloadsAfterAFailedLoad() {
        // Consent is stored first so the tap goes straight to the ad. The ad object is created but
        // never asked to load, so it reports not loaded.
        store { hintNeedsAdShown = true }
        val unloaded = RewardedAd(app, Constants.AD_UNIT_ID)
        GlobalController.rewardedAd = unloaded
        val level = GameHost.open(Level13::class.java)
        level.tap(R.id.help_btn)
        // When the ad is not loaded and no failure is recorded, the tap shows a toast and the same
        // ad object is kept.
        assertEquals(app.getString(R.string.adLoading), ShadowToast.getTextOfLatestToast())
        assertSame(unloaded, GlobalController.rewardedAd)
        // With adLoadFailed stored, the tap toasts again but also replaces the ad and clears the
        // flag. Idling lets the new request load, and the third tap gives hint 1.
        store { adLoadFailed = true }
        level.tap(R.id.help_btn)
        assertEquals(2, ShadowToast.shownToastCount())
        assertNotSame(unloaded, GlobalController.rewardedAd)
        assertFalse(GameUtils.getGameConfigurations().adLoadFailed)
        GameHost.idle()
        level.tap(R.id.help_btn)
        assertEquals(app.getString(R.string.level_13_hint1), dialogText())
    }

    @Test
    fun completingTwiceStartsTheNextLevelOnce() {
        // Skipping twice completes each level twice, yet only one start may follow: the second
        // startedActivity must be null.
        for (level in listOf<Class<out Activity>>(Level4::class.java, Level6::class.java, Level7::class.java,
                Level8::class.java, Level9::class.java)) {
            val opened = GameHost.open(level)
            repeat(2) { opened.tap(R.id.skip_btn); ok() }
            GameHost.idle(4000)
            assertNotNull(level.simpleName, GameHost.startedActivity())
            assertNull(level.simpleName, GameHost.startedActivity())
        }
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        GameHost.idle()
    }

    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogText() = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun ok() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GameHost.idle()
    }
}
