/*
 * Runs level 9, which is solved by setting the number picker to 87 and then tapping the light
 * switch. Solving lights the bulb, fades in a completion message and, through the shared handler,
 * queues a start of Level10. Skipping and hints both go through a confirmation dialog and then a
 * rewarded ad, whose reward callback either completes the level or shows the next of two
 * alternating hints. The pauseMusic flag is cleared before every deliberate move to another
 * screen, so onPause pauses the music only when the app is actually being left.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import kotlinx.android.synthetic.main.activity_level9.*

class Level9 : AppCompatActivity(), View.OnClickListener {

    // Holds the delayed jump to Level10 so that levelComplete, onBackPressed and onDestroy can all
    // cancel it.
    private var handler: Handler? = Handler()
    // Starts true and is set false just before this screen leaves on purpose (back, retry or
    // advance), so that the onPause that follows keeps the game music playing.
    var pauseMusic = true
    var rewardedAd: RewardedAd? = null
    // False means the next hint reward shows hint1. A retry builds a new instance through
    // recreate(), so the hints start again from hint1.
    var hintCounter = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level9)
        GameUtils.showLevelNumber(this, levelViewer, levelNumber)
        setFont()
        setListeners()
    }

    override fun onPause() {
        if (pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Music resumes on every return to the screen, whatever pauseMusic holds.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears any queued advance so Level10 cannot open on top of the welcome screen after the
        // player has already backed out.
        handler?.removeCallbacksAndMessages(null)
        // Reuses the activity's own intent property for the navigation. With
        // FLAG_ACTIVITY_CLEAR_TOP, if WelcomeScreen is already in the task, the activities above
        // it are removed.
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    private fun setFont() {
        val customFont: Typeface =
            Typeface.createFromAsset(assets, "fonts/gill_sans.ttf")
        code_first.setTypeface(customFont)
        code_second.setTypeface(customFont)
        code_third.setTypeface(customFont)
        code_fourth.setTypeface(customFont)
        code_sixth.setTypeface(customFont)
    }

    private fun setListeners() {
        // The 0..99 range contains the solution value 87 that onClick checks.
        number_picker.minValue = 0
        number_picker.maxValue = 99
        light_switch.setOnClickListener(this)
        skip_btn.setOnClickListener(this)
        retry_btn.setOnClickListener(this)
        help_btn.setOnClickListener(this)
        tapBarMenu.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.light_switch -> {
                // The switch only works once the picker shows the solution value
                if (number_picker.value == 87) {
                    GlobalController.playSound(R.raw.light_switch, this)
                    light_switch.setImageResource(R.drawable.button_on)
                    bulb.alpha = 1f
                    levelComplete()
                } else {
                    // A wrong value only triggers a 200 ms vibration, and the switch stays off.
                    GameUtils.vibratePhone(this, 200)
                }
            }
            R.id.skip_btn -> {
                skipLevel()
            }
            R.id.retry_btn -> {
                // Cleared first so that the onPause raised during recreate() does not pause the
                // music.
                pauseMusic = false
                recreate()
            }
            R.id.help_btn -> {
                showHint()
            }
            R.id.tapBarMenu -> {
                tapBarMenu.toggle()
            }
        }
    }

    private fun showHint() {
        // Once the player has accepted the hint notice, later hints go straight to the ad. The
        // first request shows the notice instead.
        if (GameUtils.hintNeedsAdShown()) {
            showAd(false)
        } else {
            var alertDialog: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(
                    resources.getString(R.string.ok)
                ) { dialog, which ->
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    // The flag is saved before the ad is tried, so the notice is not shown again
                    // even if the ad then fails or there is no network.
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }
                .create()
            alertDialog.show()
        }
    }

    private fun levelComplete() {
        levelViewer.alpha = 0f
        levelViewer.visibility = View.VISIBLE
        levelNumber.text = getString(R.string.postLevel9Msg)
        // The size is set in pixels because getDimension already returns a pixel value.
        levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val myanim = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Resetting the animation and clearing the old one lets a second completion, for example
        // after a skip reward, replay the zoom from its start.
        myanim.reset()
        levelNumber.clearAnimation()
        levelNumber.startAnimation(myanim)
        animation_view.visibility = View.VISIBLE
        // The overlay starts at alpha 0 and fades to 1 over 1500 ms.
        levelViewer.animate().alpha(1f).duration = 1500
        // The 4000 ms delay outlasts the 1500 ms fade, so the completion message is fully shown
        // before Level10 starts; this runs on the same handler that back press clears, so leaving
        // early cancels the jump.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, Level10::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel() {
        // Unlike the hint notice, this dialog offers Cancel, so a skip is never forced.
        var alertDialog: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(
                resources.getString(R.string.ok)
            ) { dialog, which ->
                showAd(true)
            }
            .setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, which -> dialog.cancel() }
            .create()
        alertDialog.show()
    }

    private fun showAd(skip: Boolean) {
        // Without a network the player only sees an alert, and no ad is requested.
        if (!GameUtils.isNetworkAvailable(this)) {
            val noInternet = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(noInternet, this)
        } else {
            rewardedAd = GlobalController.getRewardObject(this)
            // The ad is shown only when it has finished loading. Otherwise the player sees a toast
            // and the ad may be reloaded.
            if (rewardedAd != null && rewardedAd!!.isLoaded) {
                var adCallback: RewardedAdCallback? = object : RewardedAdCallback() {
                    override fun onRewardedAdClosed() {
                        // Loads a fresh ad after each close so that the next skip or hint has one
                        // ready.
                        GlobalController.reloadReward(this@Level9)
                    }

                    override fun onUserEarnedReward(reward: RewardItem) {
                        if (skip) {
                            // Earning a skip reward runs the same completion path as solving the
                            // puzzle, including the queued move to Level10.
                            levelComplete()
                        } else {
                            // Alternate between the two hints on each reward
                            if (!hintCounter) {
                                var msg = resources.getString(R.string.level_9_hint1)
                                GameUtils.showAlertDialog(msg, this@Level9)
                            } else {
                                var msg = resources.getString(R.string.level_9_hint2)
                                GameUtils.showAlertDialog(msg, this@Level9)
                            }
                            // Flips after each hint is shown, so successive rewards give hint1,
                            // hint2, hint1 and so on.
                            hintCounter = !hintCounter
                        }
                    }

                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        val msg = this@Level9.resources.getString(R.string.somethingWrong)
                        GameUtils.showAlertDialog(msg, this@Level9)
                    }
                }
                rewardedAd?.show(this, adCallback)
            } else {
                Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT)
                    .show()
                var gameConfigurations = GameUtils.getGameConfigurations()
                // A reload is requested only when a load failure has been recorded. The flag is
                // then cleared and saved, so repeated taps while the ad loads do not request more
                // reloads.
                if (gameConfigurations.adLoadFailed) {
                    GlobalController.reloadReward(this)
                    gameConfigurations.adLoadFailed = false
                    GameUtils.saveGameConfiguration(gameConfigurations)
                }
            }
        }
    }
}
