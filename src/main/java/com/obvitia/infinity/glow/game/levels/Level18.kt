/*
 * Runs one level as a single screen where tapping the bulb five times lights it and completes the
 * level, while a tap bar menu offers skip, retry and help. Completion fades in a message and posts
 * a delayed move to Level19 on handler, which onBackPressed and onDestroy cancel. Skip and help
 * both go through showAd, whose reward either completes the level or shows one of two alternating
 * hints. pauseMusic is cleared before every screen change so that onPause leaves the game music
 * running.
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
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

class Level18 : AppCompatActivity(), View.OnClickListener {

    /**
     * Only the exact value 5 completes the level, so a sixth or later tap does nothing; a retry
     * starts a new instance with the count back at 0.
     */
    var tapCount:Int = 0
    var rewardedAd: RewardedAd? = null
    /**
     * Read by onPause; set to false just before retry, the move to Level19 or the return to the
     * welcome screen.
     */
    var pauseMusic = true
    /**
     * False shows the first hint and true the second; it belongs to this instance, so a retry
     * starts again from the first hint.
     */
    var hintCounter = false
    /**
     * Created on the main thread during construction, so the posted move to Level19 runs on the UI
     * thread.
     */
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level18)
        val levelViewer  = findViewById<RelativeLayout>(R.id.levelViewer)
        val levelNumber = findViewById<TextView>(R.id.levelNumber)
        GameUtils.showLevelNumber(this, levelViewer, levelNumber)
        setListeners()
    }

    private fun setListeners(){
        findViewById<ImageView>(R.id.bulb).setOnClickListener(this)
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.bulb -> {
               tapCount++
                // The bulb lights up on the fifth tap
                if(tapCount == 5){
                    GlobalController.playSound(R.raw.light_switch,this)
                    val bulb =  findViewById<ImageView>(R.id.bulb)
                    bulb.alpha = 1F
                    levelComplete()
                }
            }
            R.id.tapBarMenu -> {
                findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            }
            R.id.skip_btn -> {
              skipLevel()
            }
            R.id.retry_btn -> {
                pauseMusic = false
                // recreate destroys this instance, and onDestroy cancels any pending move to
                // Level19 before the fresh instance starts.
                this.recreate()
            }
            R.id.help_btn -> {
                showHint()
            }
        }
    }

    private fun skipLevel() {
        // OK leads to showAd with skip set to true, so the level is completed only if the ad
        // grants its reward.
        val alertDialog = AlertDialog.Builder(this,R.style.MyDialogTheme).setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> showAd(true) }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
            .create()
        alertDialog.show()
    }

    private fun showHint() {
        // Once the saved flag is true, every later hint goes straight to the ad with no dialog;
        // the first time, the dialog's OK saves the flag before the ad is shown.
        if(GameUtils.hintNeedsAdShown()){
            showAd(false)
        }else {
            val alertDialog = AlertDialog.Builder(this,R.style.MyDialogTheme).setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    val gameConfig = GameUtils.getGameConfigurations()
                    gameConfig.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfig)
                    showAd(false)
                }
                .create()
            alertDialog.show()
        }
    }

    private fun levelComplete(){
        val levelViewer  = findViewById<RelativeLayout>(R.id.levelViewer)
        // The viewer is made visible while fully transparent, so it does not flash before the 1500
        // ms fade to alpha 1 below.
        levelViewer.alpha = 0F
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        val levelNumber = findViewById<TextView>(R.id.levelNumber)
        levelNumber.text =  getString(R.string.postLevel18Msg)
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it a second time.
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val anim:Animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        anim.reset()
        // Clearing any running animation first makes the zoom-in start from its beginning.
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(anim)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1f).duration = 1500
        // Move on to Level19 4000 ms after completion, leaving time for the 1500 ms fade-in and
        // the message. onBackPressed removes this callback, so leaving early does not start
        // Level19 later.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, Level19::class.java))
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
            // Cleared before finish so the onPause that follows does not pause the music carried
            // into Level19.
            pauseMusic = false
            finish()
        }, 4000)
    }

    override fun onPause() {
        if(pauseMusic){
            GlobalController.pauseGameMusic(true,this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Music resumes on every return to this screen, whatever paused it.
        GlobalController.pauseGameMusic(false,this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The base handler finishes this activity; the pending move is then cancelled so Level19
        // cannot open after the player has left.
        super.onBackPressed()
        handler?.removeCallbacksAndMessages(null)
        this.intent = Intent(this, WelcomeScreen::class.java)
        // CLEAR_TOP closes any activities above an existing WelcomeScreen in the task, returning
        // to it rather than stacking a new copy on top.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.startActivity(this.intent)
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    private fun showAd(skip : Boolean) {
        // Without a network, the player only sees an alert and neither the skip nor the hint takes
        // place.
        if (!GameUtils.isNetworkAvailable(this)) {
            val msg = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(msg, this)
            return
        }
        this.rewardedAd = GlobalController.getRewardObject(this)
        // Copied into a local value so the null and isLoaded checks hold for the show call below.
        val ad = rewardedAd
        if (ad != null && ad.isLoaded) {
            val activityContext = this
            val adCallback = object : RewardedAdCallback() {

                override fun onRewardedAdClosed() {
                    // A new ad is requested as soon as this one closes, so the next skip or hint
                    // has one to show.
                    GlobalController.reloadReward(activityContext)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    if(skip){
                        // A rewarded skip runs the same completion as lighting the bulb, which
                        // schedules the move to Level19.
                        levelComplete()
                    }else {
                        // Alternate between the two hints on each reward
                        if(!hintCounter){
                            val msg = resources.getString(R.string.level_18_hint1)
                            GameUtils.showAlertDialog(msg, activityContext)
                        }else {
                            val msg = resources.getString(R.string.level_18_hint2)
                            GameUtils.showAlertDialog(msg, activityContext)
                        }
                        hintCounter = !hintCounter
                    }
                }

                // The player is told that something went wrong, and no reward, skip or hint
                // follows.
                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    val msg = resources.getString(R.string.somethingWrong)
                    GameUtils.showAlertDialog(msg, activityContext)
                }
            }
            ad.show(activityContext, adCallback)
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.adLoading),
                Toast.LENGTH_SHORT
            )
                .show()
            // While the ad is not ready, a reload is requested only if the saved flag reports a
            // failed load; the flag is then cleared and saved, so repeated presses do not request
            // again unless it is set once more.
            val gameConfig = GameUtils.getGameConfigurations()
            if(gameConfig.adLoadFailed){
                GlobalController.reloadReward(this)
                gameConfig.adLoadFailed = false
                GameUtils.saveGameConfiguration(gameConfig)
            }
        }
    }

}
