package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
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
import kotlinx.android.synthetic.main.activity_level24.*

import java.util.Date

class Level24: AppCompatActivity(), View.OnClickListener {

    var rewardedAd: RewardedAd? = null
    var hintCounter = false
    var pauseMusic = true
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level24)
        GameUtils.showLevelNumber(this, levelViewer, levelNumber)
        setListeners()
    }

    override fun onPause() {
        // Left true for an ordinary pause so music stops when the app goes to the background; set
        // to false before leaving for another screen or recreating, so the music keeps playing
        // across the switch.
        if (pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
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
        super.onBackPressed()
        // Drops the pending jump to Level25 that levelComplete may have posted, so it cannot start
        // after the user has already gone back.
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        this.finish()
    }

    fun setListeners() {
        light_switch.setOnClickListener(this)
        tapBarMenu.setOnClickListener(this)
        skip_btn.setOnClickListener(this)
        retry_btn.setOnClickListener(this)
        help_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.light_switch -> {

                val options = GameUtils.getGameConfigurations()
                // The timestamp is saved in the game configuration rather than in a field, so it
                // outlives the process restart this level waits for.
                if(options.restartIntimationTS == null){
                    options.restartIntimationTS = Date()
                    GameUtils.saveGameConfiguration(options)
                    showSystemHangAlert()
                }
                else{
                    // The switch only works on a second tap made within 400000 ms (400 s) of the
                    // stored timestamp, and only if the app was launched again after that
                    // timestamp was saved.
                    if((Date().time - options.restartIntimationTS!!.time) < 400000){ // less than 400 seconds
                        // A launch time later than the stored timestamp means the app was
                        // restarted between the first tap and this one; with no recorded launch,
                        // or a launch before the timestamp, the alert is shown again and the
                        // timestamp is kept.
                        if(options.lastAppLaunchDateTime != null && (options.lastAppLaunchDateTime!!.time - options.restartIntimationTS!!.time) > 0){
                            GlobalController.playSound(R.raw.light_switch, this)
                            light_switch.setImageResource(R.drawable.button_on)
                            bulb.alpha = 1f
                            // Clearing the timestamp makes the next attempt start from the
                            // first-tap branch again.
                            options.restartIntimationTS = null
                            GameUtils.saveGameConfiguration(options)
                            levelComplete()
                        }
                        else{
                            showSystemHangAlert()
                        }
                    }
                    else{
                        // An expired timestamp is replaced rather than cleared, so this tap counts
                        // as a fresh first tap and a new 400-second window starts.
                        options.restartIntimationTS = Date()
                        GameUtils.saveGameConfiguration(options)
                        showSystemHangAlert()
                    }
                }

            }
            R.id.tapBarMenu -> {
                tapBarMenu.toggle()
            }
            R.id.skip_btn -> {
                skipLevel()
            }
            R.id.retry_btn -> {
                pauseMusic = false
                this.recreate()
            }
            R.id.help_btn -> {
                showHint()
            }
        }
    }

    private fun showSystemHangAlert() {
        val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.systemHang))
            .setPositiveButton(resources.getString(R.string.ok), {
                    dialogInterface, _ -> dialogInterface.cancel()
            }).create()
        dialog.show()
    }

    private fun levelComplete() {
        levelViewer.alpha = 0f
        levelViewer.visibility = View.VISIBLE
        levelNumber.text = getString(R.string.postLevel24Msg)
        levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val zoomIn: Animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        zoomIn.reset()
        levelNumber.clearAnimation()
        levelNumber.startAnimation(zoomIn)
        animation_view.visibility = View.VISIBLE
        levelViewer.animate().alpha(1f).duration = 1500
        // The move to Level25 happens 4000 ms later, after the 1500 ms fade-in has finished and
        // the message has been on screen for a while.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, Level25::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            this.finish()
        }, 4000)
    }

    private fun skipLevel() {
        val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok), {
                    _, _ -> showAd(true)
            })
            .setNegativeButton(resources.getString(R.string.cancel), { dialogInterface, _ ->
                dialogInterface.cancel()
            })
            .create()
        dialog.show()
    }

    private fun showHint() {
        if (!GameUtils.hintNeedsAdShown()) {
            val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok), {
                        _, _ ->
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }).create()
            dialog.show()
        }
        else{
            showAd(false)
        }
    }

    private fun showAd(skip: Boolean){

        if (!GameUtils.isNetworkAvailable(this)) {
            // We just want to check for connectivity so that we can display an appropriate error message if the user
            // tries to view a rewarded ad with no network available.
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
            return
        }

        this.rewardedAd = GlobalController.getRewardObject(this)

        if (rewardedAd != null && rewardedAd!!.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdClosed() {
                    // Ad closed.
                    GlobalController.reloadReward(this@Level24)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // User earned reward.
                    if(skip){
                        // Skipping plays the same completion sequence as solving, including the
                        // delayed move to Level25.
                        levelComplete()
                    }
                    else{
                        if(!hintCounter) {
                            GameUtils.showAlertDialog(resources.getString(R.string.level_24_hint1), this@Level24)
                        }
                        else{
                            GameUtils.showAlertDialog(resources.getString(R.string.level_24_hint2), this@Level24)
                        }
                        // Hints alternate: the first earned reward shows hint 1, the next shows
                        // hint 2, then hint 1 again. The flag lives on the activity, so a recreate
                        // resets it.
                        hintCounter = !hintCounter
                    }
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    // Ad failed to display
                    GameUtils.showAlertDialog(resources.getString(R.string.somethingWrong), this@Level24)
                }
            }

            rewardedAd!!.show(this, adCallback)
        }
        else{
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val options = GameUtils.getGameConfigurations()
            // A reload is asked for only when the last load was marked as failed; otherwise a load
            // is assumed to be in progress and the toast is enough. The flag is reset so repeated
            // taps do not start extra loads.
            if(options.adLoadFailed){
                GlobalController.reloadReward(this)
                options.adLoadFailed = false
                GameUtils.saveGameConfiguration(options)
            }
        }

    }



}
