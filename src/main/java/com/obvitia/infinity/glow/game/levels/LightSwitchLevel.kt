/*
 * onCreate runs setUpLevel, which sets the subclass's layout, shows the level number and routes
 * taps on the switch and on the menu's retry, help and skip buttons to onClick. A switch tap, or a
 * skip earned through a rewarded ad, reaches levelComplete. That method shows the post-level
 * message and, 4 seconds later, starts the level numbered one higher. Hints also cost a rewarded
 * ad. pauseMusic tells onPause whether to pause the game music, and each hand-off to another
 * screen sets it false before finishing.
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
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

/**
 * A level solved by tapping its light switch; each subclass gives its number, layout, hints and
 * post-level message.
 */
open class LightSwitchLevel(private val levelNumber: Int, private val layout: Int, private val hint1: Int,
                            private val hint2: Int, private val postLevelMsg: Int) : AppCompatActivity(), View.OnClickListener {

    /**
     * Paths that open another game screen set this false, so the music keeps playing through the
     * switch.
     */
    var pauseMusic = true
    /**
     * False shows hint1 next and true shows hint2. It flips after each rewarded hint and starts
     * over with every new instance, retry included.
     */
    var hintCounter = false
    /**
     * Built with the activity on the main thread, so the delayed hand-off runs there.
     */
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpLevel()
    }

    /**
     * Open so a level can replace it; Level1 does, to send a first-time player elsewhere.
     */
    protected open fun setUpLevel() {
        setContentView(layout)
        GameUtils.showLevelNumber(this, findViewById(R.id.levelViewer), findViewById(R.id.levelNumber))
        findViewById<ImageView>(R.id.light_switch).setOnClickListener(this)
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
    }

    override fun onPause() {
        if (pauseMusic)
            GlobalController.pauseGameMusic(true, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super finishes this screen; then WelcomeScreen opens, and CLEAR_TOP closes whatever sits
        // above an existing WelcomeScreen.
        super.onBackPressed()
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.light_switch -> {
                GlobalController.playSound(R.raw.light_switch, this)
                findViewById<ImageView>(R.id.light_switch).setImageResource(R.drawable.button_on)
                // Dropping the listener keeps a second tap from completing the level again.
                findViewById<ImageView>(R.id.light_switch).setOnClickListener(null)
                findViewById<ImageView>(R.id.bulb).alpha = 1f
                levelComplete()
            }
            R.id.tapBarMenu -> findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            R.id.retry_btn -> {
                // recreate builds a fresh instance of this level; with pauseMusic false, the music
                // keeps playing through the restart.
                pauseMusic = false
                recreate()
            }
            R.id.help_btn -> showHint()
            R.id.skip_btn -> skipLevel()
        }
    }

    private fun levelComplete() {
        // The level-number overlay is reused: it is made transparent here and faded to full
        // opacity over 1500 ms below.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(postLevelMsg)
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        animation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(animation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1f).duration = 1500
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            // The class name is the namespace string plus levelNumber + 1; for example, level 5
            // loads the namespace plus "6". A class must exist under that name.
            startActivity(Intent(this, classLoader.loadClass(getString(R.string.level_game_namespace) + (levelNumber + 1))))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel() {
        // Only OK leads to an ad, and with skip true its reward completes the level.
        val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForSkip))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> showAd(true) }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
                .create()
        alertDialog.show()
    }

    private fun showHint() {
        // The stored flag means the offer was accepted once; from then on, help goes straight to
        // the ad.
        if (GameUtils.hintNeedsAdShown()) {
            showAd(false)
        } else {
            val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(resources.getString(R.string.seeAdForHint))
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val configurations = GameUtils.getGameConfigurations()
                        // Saved before the ad, so the question is not asked again even if no ad
                        // shows.
                        configurations.hintNeedsAdShown = true
                        GameUtils.saveGameConfiguration(configurations)
                        showAd(false)
                    }
                    .create()
            alertDialog.show()
        }
    }

    private fun showAd(skip: Boolean) {
        if (!GameUtils.isNetworkAvailable(this)) {
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
            return
        }
        val ad = GlobalController.getRewardObject(this)
        if (ad.isLoaded) {
            val adCallback = object : RewardedAdCallback() {

                override fun onRewardedAdClosed() {
                    // Each closed ad asks for the next one to load, so a later skip or hint can
                    // show it.
                    GlobalController.reloadReward(this@LightSwitchLevel)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // A skip takes the same completion path as a switch tap, hand-off included.
                    if (skip) {
                        levelComplete()
                        return
                    }
                    // For example, rewards one, two and three show hint1, hint2 and then hint1
                    // again.
                    GameUtils.showAlertDialog(resources.getString(if (!hintCounter) hint1 else hint2), this@LightSwitchLevel)
                    hintCounter = !hintCounter
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    GameUtils.showAlertDialog(resources.getString(R.string.somethingWrong), this@LightSwitchLevel)
                }
            }
            ad.show(this, adCallback)
        } else {
            // An unloaded ad only brings a toast. A reload is requested only when the stored
            // configuration records a failed load, and clearing the flag limits that to one reload
            // per recorded failure.
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val configurations = GameUtils.getGameConfigurations()
            if (configurations.adLoadFailed) {
                GlobalController.reloadReward(this)
                configurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(configurations)
            }
        }
    }
}
