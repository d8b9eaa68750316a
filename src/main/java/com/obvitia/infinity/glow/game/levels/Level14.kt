/*
 * Runs a puzzle level where each tap on the retry button turns a text view by 90 degrees, and a
 * matching angle lights the bulb and completes the level. Completion shows a message and opens
 * Level15 through a callback delayed by four seconds. The menu's help and skip buttons are gated
 * behind a rewarded ad from GlobalController, and earning the reward either completes the level or
 * shows one of two hints in turn. One handler carries both the tap cooldown and the delayed move
 * to Level15, so clearing it cancels both.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

class Level14 : AppCompatActivity(), View.OnClickListener {
    /**
     * Fetched again from GlobalController on each ad request while the network is available, so it
     * holds whichever ad was last handed out.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Set to false just before this screen leaves on purpose, so onPause does not pause music that
     * the next screen keeps playing.
     */
    var pauseMusic: Boolean = true
    /**
     * Alternates which hint is shown: false gives the first hint, true the second, then it flips
     * back.
     */
    var hintCounter: Boolean = false
    var handler: Handler? = Handler()
    /**
     * Blocks further turns until the handler re-enables it 500 ms later, so rapid taps cannot
     * stack rotations.
     */
    private var clickEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level14)
        GameUtils.showLevelNumber(
            this,
            findViewById(R.id.levelViewer),
            findViewById(R.id.levelNumber)
        )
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
        // Music resumes on every return, whatever pauseMusic says.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Drops any pending move to Level15 and the pending cooldown reset, so the next level
        // cannot open after the player has gone back.
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this, WelcomeScreen::class.java)
        // CLEAR_TOP removes the activities above WelcomeScreen when an instance already sits in
        // the back stack, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    private fun setListeners() {
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (id) {
            R.id.tapBarMenu -> {
                findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            }
            R.id.retry_btn -> {
                rotateGlow()
            }
            R.id.help_btn -> {
                showHint()
            }
            R.id.skip_btn -> {
                skipLevel()
            }
        }
    }

    private fun rotateGlow() {
        if (clickEnabled) {
            clickEnabled = false
            // Rotation adds up without wrapping, so a view turned past -90 reaches 0, 90 and so on
            // rather than coming back to -90.
            findViewById<TextView>(R.id.rotableText).animate().rotationBy(90f)
            // The animator runs asynchronously, so this check reads the angle the view had when
            // the tap began, not the angle after this turn.
            if (findViewById<TextView>(R.id.rotableText).rotation == -90f) {
                //if level completed
                findViewById<ImageView>(R.id.retry_btn).setOnClickListener(null)
                GlobalController.playSound(R.raw.light_switch, this)
                findViewById<ImageView>(R.id.bulb).alpha = 1f
                levelComplete()
            }
            // Runs on every accepted tap, including the completing one, so the flag is always
            // restored after 500 ms.
            if (handler != null) {
                handler?.postDelayed({
                    clickEnabled = true
                }, 500)
            }
        }
    }

    private fun levelComplete() {
        // Starting at alpha 0 and then making the view visible lets the 1500 ms fade below bring
        // it in from transparent.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel14Msg)
        findViewById<TextView>(R.id.levelNumber).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.botMsgTextSize)
        )
        val textZoomAnimation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // The reset and clearAnimation make the zoom start over, even if an earlier animation is
        // still attached to the text.
        textZoomAnimation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(textZoomAnimation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1f)
            .duration = 1500
        if (handler != null) {
            // One move to the next level is pending at most, however often the level completes.
            handler?.removeCallbacksAndMessages(null)
            handler?.postDelayed({
                startActivity(Intent(this, Level15::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // Cleared before finish so onPause keeps the music running across the switch to
                // Level15.
                pauseMusic = false
                finish()
            }, 4000)
        }
    }

    private fun showHint() {
        // Once the player has accepted the prompt, the saved flag sends every later hint request
        // straight to the ad.
        if (GameUtils.hintNeedsAdShown()) {
            showAd(false)
        } else {
            val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    // The flag is saved before the ad is shown, so the prompt is skipped from then
                    // on even if the ad fails.
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }
                .create()
            alertDialog.show()
        }
    }

    private fun skipLevel() {
        val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                showAd(true)
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
                dialog.cancel()
            }
            .create()
        alertDialog.show()
    }

    private fun showAd(skip: Boolean) {
        // Without a network connection the player only sees an alert, and no ad is requested.
        if (GameUtils.isNetworkAvailable(this))
            rewardedAd = GlobalController.getRewardObject(this)
        else {
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
            return
        }
        if (rewardedAd != null && rewardedAd!!.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdClosed() {
                    // A closed ad is used up, so a new one is requested for the next hint or skip.
                    GlobalController.reloadReward(this@Level14)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    if (skip) {
                        // A skip runs the same completion as solving the level, including the
                        // delayed move to Level15.
                        levelComplete()
                    } else {
                        if (!hintCounter) GameUtils.showAlertDialog(
                            resources.getString(R.string.level_14_hint1),
                            this@Level14
                        )
                        else GameUtils.showAlertDialog(
                            resources.getString(R.string.level_14_hint2),
                            this@Level14
                        )
                        hintCounter = !hintCounter
                    }
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    GameUtils.showAlertDialog(
                        resources.getString(R.string.somethingWrong),
                        this@Level14
                    )
                }
            }
            rewardedAd!!.show(this, adCallback)
        } else {
            // An ad that is not ready only triggers a toast; if a failed load was recorded, one
            // reload is requested and the flag is cleared, so repeated taps do not request more
            // reloads.
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val gameConfigurations = GameUtils.getGameConfigurations()
            if (gameConfigurations.adLoadFailed) {
                GlobalController.reloadReward(this)
                gameConfigurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(gameConfigurations)
            }
        }
    }
}
