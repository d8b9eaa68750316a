/*
 * Runs one puzzle level in which shaking the phone starts the tiles animation and enables the
 * light switch, and tapping the switch lights the bulb and completes the level. Completion shows a
 * faded-in, zoomed message and then starts Level8 after a delay posted on the shared handler.
 * Hints and skips both go through showAd, which shows a rewarded ad and acts once the reward is
 * earned. The pauseMusic flag decides whether onPause pauses the game music, and every path that
 * leaves for another screen clears it first.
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
import com.github.tbouron.shakedetector.library.ShakeDetector
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import kotlinx.android.synthetic.main.activity_level7.*

class Level7 : AppCompatActivity(), View.OnClickListener {
    // Fetched again from GlobalController on every showAd call, so it holds whichever ad object
    // was current at the last request.
    var rewardedAd: RewardedAd? = null
    // Makes the shake listener act only once, even if further shakes arrive before the detector is
    // destroyed.
    private var shakeDetected: Boolean = false
    // Defaults to true so that backgrounding the app pauses music; back, retry and the move to
    // Level8 set it to false so the onPause they cause leaves music playing.
    var pauseMusic: Boolean = true
    // Holds at most the delayed Level8 start; it is cleared in onBackPressed, in onDestroy and
    // before each new post.
    private var handler: Handler? = Handler()
    // False selects the first hint and true the second. Because recreate builds a new instance, a
    // retry starts again from the first hint.
    var hintCounter = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level7)
        //show level number
        GameUtils.showLevelNumber(this, findViewById(R.id.levelViewer), findViewById(R.id.levelNumber))
        setListeners()
    }

    override fun onPause() {
        // Music is paused only when leaving is not one of this screen's own navigations.
        if (pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        tiles_frame_layout.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tiles_frame_layout.onResume()
        ShakeDetector.start()
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handler?.removeCallbacksAndMessages(null)
        // Overwrites the activity's own intent property with the WelcomeScreen intent, then starts
        // it.
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Cleared before finish so the onPause that follows does not pause the music.
        pauseMusic = false
        finish()
    }

    override fun onStop() {
        super.onStop()
        ShakeDetector.stop()
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        ShakeDetector.destroy()
        super.onDestroy()
    }

    private fun setListeners() {
        // The first shake vibrates for 2000 ms, animates the tiles and destroys the detector. Only
        // after that is the light switch given a click listener, so tapping it before a shake does
        // nothing.
        ShakeDetector.create(this, object : ShakeDetector.OnShakeListener {
            override fun OnShake() {
                if (!shakeDetected) {
                    shakeDetected = true
                    GameUtils.vibratePhone(this@Level7, 2000)
                    tiles_frame_layout.startAnimation()
                    ShakeDetector.destroy()
                    light_switch.setOnClickListener(this@Level7)
                }
            }
        })
        ShakeDetector.updateConfiguration(1.0f, 3)
        tapBarMenu.setOnClickListener(this)
        retry_btn.setOnClickListener(this)
        help_btn.setOnClickListener(this)
        skip_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tapBarMenu -> tapBarMenu.toggle()
            R.id.help_btn -> showHint()
            R.id.skip_btn -> skipLevel()
            // Reached only after a shake has registered this listener on the switch.
            R.id.light_switch -> {
                GlobalController.playSound(R.raw.light_switch, this)
                light_switch.setImageResource(R.drawable.button_on)
                val bulb = findViewById<ImageView>(R.id.bulb)
                bulb.alpha = 1.0f
                levelComplete()
            }
            R.id.retry_btn -> {
                pauseMusic = false
                // The flag is cleared first so that the pause caused by recreating keeps the music
                // running.
                recreate()
            }
        }
    }


    private fun levelComplete() {
        // Alpha is set to 0 before the view becomes visible, so the fade-in further down starts
        // from fully transparent.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel7Msg)
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        //zoom text at start
        val zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Reset and clear let the zoom restart from its first frame on a view that may already
        // have animated.
        zoomInAnimation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(zoomInAnimation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        //fade in animation
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1.0f).duration = 1500
        // Navigation to Level8 waits 4000 ms, so the 1500 ms fade-in and the zoomed message finish
        // first; onBackPressed clears this handler so the delayed start cannot fire after leaving.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({

            startActivity(Intent(this, Level8::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    // The network is checked first. Once the saved hintNeedsAdShown flag is true, the explanatory
    // dialog is skipped and the ad opens directly.
    private fun showHint() {
        when {
            !GameUtils.isNetworkAvailable(this) -> {
                val msg = resources.getString(R.string.noInternet)
                GameUtils.showAlertDialog(msg, this)
            }
            GameUtils.hintNeedsAdShown() -> showAd(false)
            else -> {
                AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(resources.getString(R.string.seeAdForHint))
                    .setPositiveButton(
                        resources.getString(R.string.ok)
                    ) { _, _ ->
                        val gameConfigurations = GameUtils.getGameConfigurations()
                        // Saved, so the dialog appears only until the user has accepted it once.
                        gameConfigurations.hintNeedsAdShown = true
                        GameUtils.saveGameConfiguration(gameConfigurations)
                        showAd(false)
                    }
                    .create()
                    .show()
            }
        }
    }

    // With skip true, an earned reward completes the level; with skip false, it shows the next
    // hint.
    private fun showAd(skip: Boolean) {
        when {
            !GameUtils.isNetworkAvailable(this) -> {
                val msg = resources.getString(R.string.noInternet)
                GameUtils.showAlertDialog(msg, this)
            }
            else -> {
                rewardedAd = GlobalController.getRewardObject(this)
                // The ad is shown only when it is already loaded; otherwise the user sees a toast
                // and no reward is possible on this tap.
                if (rewardedAd != null && rewardedAd!!.isLoaded) {
                    val adCallback = object : RewardedAdCallback() {
                        override fun onRewardedAdClosed() {
                            // Closing the ad requests a new one, so the next hint or skip has one
                            // ready.
                            GlobalController.reloadReward(this@Level7)
                        }

                        override fun onUserEarnedReward(reward: RewardItem) {
                            if (skip) {
                                // A skip completes the level directly, without the switch or the
                                // bulb being changed.
                                levelComplete()
                            } else {
                                if (!hintCounter) {
                                    val msg = resources.getString(R.string.level_7_hint1)
                                    GameUtils.showAlertDialog(msg, this@Level7)
                                } else {
                                    val msg = resources.getString(R.string.level_7_hint2)
                                    GameUtils.showAlertDialog(msg, this@Level7)
                                }
                                // For example, the first reward shows level_7_hint1 and sets the
                                // flag to true; the second shows level_7_hint2 and sets it back to
                                // false.
                                hintCounter = !hintCounter
                            }
                        }

                        // If the ad fails to show, only an error message appears, and neither the
                        // hint nor the skip happens.
                        override fun onRewardedAdFailedToShow(errorCode: Int) {
                            val msg = resources.getString(R.string.somethingWrong)
                            GameUtils.showAlertDialog(msg, this@Level7)
                        }
                    } // end of RewardedAdCallback class
                    rewardedAd!!.show(this, adCallback)
                } else {
                    Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT)
                        .show()
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    // When the saved adLoadFailed flag is set, a reload is requested and the flag
                    // is cleared and saved, so later taps do not request again until the flag is
                    // set once more.
                    if (gameConfigurations.adLoadFailed) {
                        GlobalController.reloadReward(this)
                        gameConfigurations.adLoadFailed = false
                        GameUtils.saveGameConfiguration(gameConfigurations)
                    }
                }
            }
        } // end of when
    }

    private fun skipLevel() {
        // The ad is shown only after confirmation; cancel just dismisses the dialog.
        AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(
                resources.getString(R.string.ok)
            ) { _, _ ->
                showAd(true)
            }
            .setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ -> dialog.cancel() }
            .create()
            .show()
    }

} // end of class
