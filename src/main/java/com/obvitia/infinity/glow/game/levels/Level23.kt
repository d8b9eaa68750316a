/*
 * Runs one puzzle screen in which the player types an answer and taps the light switch. A matching
 * answer lights the bulb, shows a closing message and, after a delay, opens Level24. The help and
 * skip buttons both go through showAd, which shows a rewarded ad only when the network is up and
 * the shared reward object is loaded. The reward then either completes the level or shows one of
 * two hints in turn. The pauseMusic flag decides whether onPause pauses the shared game music, and
 * the handler holds the delayed move to the next level.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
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
import kotlinx.android.synthetic.main.activity_level23.*

class Level23 : AppCompatActivity(), View.OnClickListener {

    // Fetched again from GlobalController on each showAd call, and null until the first ad
    // request.
    var rewardedAd: RewardedAd? = null
    // False means the next earned hint reward shows the first hint and true the second. It flips
    // only on hint rewards, never on skips, and starts false again whenever the activity is
    // recreated.
    var hintCounter = false
    // True by default, so leaving the app pauses the music. It is set false just before back,
    // retry or the move to the next level, so the music keeps playing into the following screen.
    var pauseMusic = true
    // The no-argument Handler binds to the looper of the thread that builds the activity, so its
    // posted move runs on that thread.
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level23)

        //Show level number
        GameUtils.showLevelNumber(
            this,
            findViewById(R.id.levelViewer),
            findViewById(R.id.levelNumber)
        )

        setListeners()
    }

    override fun onPause() {
        // Only a pause that was not started by this screen itself stops the music.
        if (pauseMusic)
            GlobalController.pauseGameMusic(true, this)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume restarts the music, whether it was paused here or not.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Drops a pending move to Level24, so a completed level doesn't open it after the player
        // has gone back.
        handler?.removeCallbacksAndMessages(null)


        // This assigns the activity's own intent property rather than a local. With CLEAR_TOP, an
        // existing WelcomeScreen in the task is brought forward and the activities above it are
        // cleared.
        intent = Intent(this, WelcomeScreen::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    private fun setListeners() {

        light_switch.setOnClickListener(this)
        tapBarMenu.setOnClickListener(this)
        skip_btn.setOnClickListener(this)
        retry_btn.setOnClickListener(this)
        help_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.help_btn -> {
                showHint()
            }

            R.id.retry_btn -> {
                // Cleared so that the onPause triggered by recreate leaves the music running. The
                // new instance's onResume then unpauses it anyway.
                this.pauseMusic = false
                recreate()
            }

            R.id.skip_btn -> {
                skipLevel()
            }

            R.id.tapBarMenu -> {
                tapBarMenu.toggle()
            }

            R.id.light_switch -> {
                // Leading and trailing spaces and letter case are ignored when comparing. For
                // example, a padded or upper-case copy of the resource text still matches. Any
                // other input vibrates for 200 ms.
                val s = edit_text.text?.toString()
                if (s != null && s.trim().equals(
                        resources.getString(R.string.levelNumber),
                        ignoreCase = true
                    )
                ) {
                    // The keyboard is hidden only when some view holds focus, since its window
                    // token is needed.
                    val view = this.currentFocus
                    view?.let { v ->
                        val imm: InputMethodManager? =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

                        imm?.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                    GlobalController.playSound(R.raw.light_switch, this)
                    light_switch.setImageResource(R.drawable.button_on)
                    bulb.alpha = 1f
                    levelComplete()
                } else {
                    val length = 200L
                    GameUtils.vibratePhone(this, length)
                }
            }

        }

    }

    private fun levelComplete() {
        // The viewer is made visible but fully transparent, then fades to full opacity over 1500
        // ms while the text zooms.
        levelViewer.alpha = 0f
        levelViewer.visibility = View.VISIBLE
        levelNumber.text = getString(R.string.postLevel23Msg)
        levelNumber.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.botMsgTextSize)
        )
        var animation: Animation =
            AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Resetting and clearing first makes a repeated completion restart the zoom from its
        // beginning.
        animation.reset()
        levelNumber.clearAnimation()
        levelNumber.startAnimation(animation)
        animation_view.visibility = View.VISIBLE

        // Fade in the level viewer
        levelViewer.animate().alpha(1f).apply {
            duration = 1500
        }

        // Waiting after animations are over and load next level
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        // The 4000 ms delay outlasts the 1500 ms fade, so the message is fully shown before
        // Level24 opens.
        handler?.postDelayed({
            startActivity(Intent(this, Level24::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            this.pauseMusic = false
            finish()
        }, 4000)

    }

    private fun skipLevel() {
        // OK leads to an ad with skip set, whose reward completes the level. Cancel only closes
        // the dialog.
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                showAd(true)
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        builder.create().show()
    }

    private fun showHint() {
        // The first hint request asks for consent and stores it in the game configuration. Later
        // requests go straight to the ad.
        if (GameUtils.hintNeedsAdShown()) {
            showAd(false)
        } else {
            val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }
            builder.create().show()
        }
    }

    private fun showAd(skip: Boolean) {
        // When offline, the player only sees an alert and no ad is fetched or shown.
        if (!GameUtils.isNetworkAvailable(this)) {
            val message = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(message, this)
            return
        }

        rewardedAd = GlobalController.getRewardObject(this)
        // A missing reward object and one that is not yet loaded both end in loadAdError.
        if (rewardedAd != null) {
            if (rewardedAd!!.isLoaded) {
                val adCallback = object : RewardedAdCallback() {
                    // Closing the ad requests a fresh one for the next use, whether or not a
                    // reward was earned.
                    override fun onRewardedAdClosed() {
                        GlobalController.reloadReward(this@Level23)
                    }

                    override fun onUserEarnedReward(reward: RewardItem) {
                        when {
                            skip -> {
                                levelComplete()
                            }
                            !hintCounter -> {
                                val message =
                                    resources.getString(R.string.level_23_hint1)
                                GameUtils.showAlertDialog(
                                    message
                                    , this@Level23
                                )

                            }
                            else -> {
                                val message =
                                    resources.getString(R.string.level_23_hint2)
                                GameUtils.showAlertDialog(
                                    message
                                    , this@Level23
                                )
                            }
                        }
                        // Alternate between the two hints
                        if (!skip) hintCounter = !hintCounter
                    }

                    // Only a message is shown here. Reloading is left to loadAdError or to the
                    // close callback.
                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        val message = resources.getString(R.string.somethingWrong)
                        GameUtils.showAlertDialog(message, this@Level23)
                    }
                }
                rewardedAd!!.show(this, adCallback)
            } else {
                loadAdError()
            }
        } else {
            loadAdError()
        }
    }

    private fun loadAdError() {
        // The toast appears on every call. A reload is requested only when the configuration
        // records a failed load, and the flag is then cleared, so repeated taps don't request
        // again until it is set anew.
        Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
        val gameConfigurations = GameUtils.getGameConfigurations()
        if (gameConfigurations.adLoadFailed) {
            GlobalController.reloadReward(this)
            gameConfigurations.adLoadFailed = false
            GameUtils.saveGameConfiguration(gameConfigurations)
        }
    }
}
