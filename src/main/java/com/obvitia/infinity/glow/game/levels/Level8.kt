/*
 * Runs the eighth level: changing the switch lights the bulb and completes the level, which shows
 * a closing message and animation and, after a delay, opens Level9. The menu's retry button
 * rebuilds the screen, while skip and help go through a rewarded ad: an earned reward either
 * completes the level or shows one of two alternating hints. The handler holds the one pending
 * move to the next level and is cleared whenever the screen ends. The pauseMusic flag is set to
 * false just before each navigation away, so the lifecycle callbacks leave the game music playing
 * for the next screen.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

import it.ngallazzi.fancyswitch.FancySwitch

class Level8 : AppCompatActivity(), View.OnClickListener {
    var rewardedAd: RewardedAd? = null
    /**
     * Holds the delayed move to Level9 posted in levelComplete, so it can be cancelled on back
     * press, on destroy and before each new post.
     */
    private var handler: Handler? = Handler()
    /**
     * False means the next earned hint shows the first hint text; it flips after every hint, so
     * hints go first, second, first. As an instance field it resets on retry.
     */
    var hintCounter = false
    /**
     * Stays true unless the screen is being left for another one, so onPause only pauses the music
     * when the app itself is going to the background.
     */
    var pauseMusic = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level8)
        GameUtils.showLevelNumber(
            this,
            findViewById(R.id.levelViewer),
            findViewById(R.id.levelNumber)
        )
        setListener()
    }

    override fun onPause() {
        if (pauseMusic)
            GlobalController.pauseGameMusic(true, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the music on every return, whatever the flag, since pausing is the only thing
        // the flag guards.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handler?.removeCallbacksAndMessages(null)
        // Reassigns this activity's own intent property. CLEAR_TOP returns to an existing
        // WelcomeScreen and drops the activities above it.
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Set before finish, so the onPause that finishing triggers sees false and keeps the music
        // playing.
        pauseMusic = false
        finish()
    }

    private fun setListener() {
        // The new state is never checked, so turning the switch either way completes the level.
        findViewById<FancySwitch>(R.id.fancySwitch).setSwitchStateChangedListener(object : FancySwitch.SwitchStateChangedListener {
            override fun onChanged(newState: FancySwitch.State) {
                GlobalController.playSound(R.raw.light_switch, this@Level8)
                findViewById<ImageView>(R.id.bulb).alpha = 1f
                levelComplete()
            }
        })
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.help_btn -> {
                showHint()
            }
            R.id.skip_btn -> {
                skipLevel()
            }
            R.id.retry_btn -> {
                pauseMusic = false
                // Rebuilds the activity from onCreate, which resets the bulb, the switch and the
                // hint order.
                recreate()
            }
            R.id.tapBarMenu -> {
                findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            }
        }
    }

    private fun showHint() {
        // The flag is stored in the saved game configurations. The explanatory dialog appears only
        // until OK is pressed once; after that, help goes straight to the ad.
        if (GameUtils.hintNeedsAdShown())
            showAd(false)
        else {
            val dialog: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)
                ) { _, _ ->
                    val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }
                .create()
            dialog.show()
        }
    }

    private fun levelComplete() {
        // Starting from alpha 0 makes the 1500 ms animation below fade the panel in rather than
        // showing it at once.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0F
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel8Msg)
        findViewById<TextView>(R.id.levelNumber).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.botMsgTextSize)
        )
        val startZoomAnimation: Animation =
            AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Reset and clearAnimation make the zoom restart from its beginning if the level completes
        // again, for example through a skip after the switch.
        startZoomAnimation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(
            startZoomAnimation
        )
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1.0f).duration = 1500
        // Only this handler's callbacks are cleared on back press, so leaving through back before
        // the 4000 ms delay ends stops the jump to Level9 from firing after this screen is gone.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        // With a 1500 ms fade and a 4000 ms delay, the message stays fully visible for about 2500
        // ms before Level9 opens.
        handler?.postDelayed(Runnable {
            startActivity(Intent(this@Level8, Level9::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel() {
        val dialog: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)
            ) { _, _ -> showAd(true) }
            .setNegativeButton(resources.getString(R.string.cancel)
            ) { dialog, _ -> dialog.cancel() }
            .create()
        dialog.show()
    }

    private fun showAd(skip: Boolean) {
        // Without a network, only an alert is shown and no ad is requested.
        if (!GameUtils.isNetworkAvailable(this)) {
            val noInternet = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(noInternet, this)
        } else {
            // Fetches the shared rewarded ad on every call instead of keeping the one from an
            // earlier request.
            rewardedAd = GlobalController.getRewardObject(this)
            if (rewardedAd != null && rewardedAd!!.isLoaded) {
                val adCallback = object : RewardedAdCallback() {
                    override fun onRewardedAdClosed() {
                        // Starts loading the next ad once this one closes, so a later hint or skip
                        // can find one already loaded.
                        GlobalController.reloadReward(this@Level8)
                    }

                    override fun onUserEarnedReward(reward: RewardItem) {
                        // A skip takes the same completion path as turning the switch, including
                        // the delayed move to Level9.
                        if (skip)
                            levelComplete()
                        else {
                            var msg: String
                            if (!hintCounter) {
                                msg = resources.getString(R.string.level_8_hint1)
                                GameUtils.showAlertDialog(msg, this@Level8)
                            } else {
                                msg = resources.getString(R.string.level_8_hint2)
                                GameUtils.showAlertDialog(msg, this@Level8)
                            }
                            // For example, the first reward shows the first hint and sets the
                            // counter to true, so the second reward shows the second hint and sets
                            // it back to false.
                            hintCounter = !hintCounter
                        }
                    }

                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        val somethingWrong = resources.getString(R.string.somethingWrong)
                        GameUtils.showAlertDialog(somethingWrong, this@Level8)
                    }
                }
                rewardedAd!!.show(this, adCallback)
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.adLoading),
                    Toast.LENGTH_SHORT
                ).show()
                // If the last load was recorded as failed, this starts one reload and clears the
                // flag. Further taps while the ad is loading then only show the toast.
                val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
                if (gameConfigurations.adLoadFailed) {
                    GlobalController.reloadReward(this)
                    gameConfigurations.adLoadFailed = false
                    GameUtils.saveGameConfiguration(gameConfigurations)
                }
            }
        }
    }
}
