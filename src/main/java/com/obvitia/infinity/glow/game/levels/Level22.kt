package com.obvitia.infinity.glow.game.levels

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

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

import rm.com.clocks.ClockImageView

class Level22 : AppCompatActivity(), View.OnClickListener {
    var clockState: Int = 0
    /**
     * False means the next rewarded hint is hint1.
     */
    var hintCounter: Boolean = false
    var rewardedAd: RewardedAd? = null
    var pauseMusic: Boolean = true
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level22)
        //Setting Level Number in Background
        GameUtils.showLevelNumber(
            this,
            findViewById(R.id.levelViewer),
            findViewById(R.id.levelNumber)
        )

        setListeners()
    }

    override fun onPause() {
        // pauseMusic stays true unless this screen itself navigates away, so leaving the app still
        // pauses the music.
        if (pauseMusic)
            GlobalController.pauseGameMusic(pause = true, context = this)   //Pause Music
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(pause = false, context = this)  //Play BG Music
    }

    private fun setListeners() {
        findViewById<RelativeLayout>(R.id.clockController).setOnClickListener(this)
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        // CLEAR_TOP returns to an existing WelcomeScreen and drops the screens above it instead of
        // stacking another copy.
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clockController -> {
                // The four states form a fixed cycle: 0 starts the clock forward, 1 stops it and
                // checks the 12-hour reading, 2 runs it backward, and 3 stops it and checks the
                // 24-hour reading before returning to 0.
                when (clockState) {
                    0 -> {
                        findViewById<ClockImageView>(R.id.clocks).setIndeterminateSpeed(0.45f)
                        findViewById<ClockImageView>(R.id.clocks).animateIndeterminate()
                        clockState = 1
                        findViewById<TextView>(R.id.clock_twelve).alpha = 1.0F
                        findViewById<TextView>(R.id.clock_twentyFour).alpha = 0.4F
                    }
                    1 -> {
                        findViewById<ClockImageView>(R.id.clocks).stop()
                        clockState = 2
                        clockStopped(true)
                    }
                    2 -> {
                        findViewById<ClockImageView>(R.id.clocks).setIndeterminateSpeed(-0.45f)
                        findViewById<ClockImageView>(R.id.clocks).animateIndeterminate()
                        clockState = 3
                        findViewById<TextView>(R.id.clock_twelve).alpha = 0.4F
                        findViewById<TextView>(R.id.clock_twentyFour).alpha = 1.0F
                    }
                    3 -> {
                        findViewById<ClockImageView>(R.id.clocks).stop()
                        clockState = 0
                        clockStopped(false)
                    }
                }
            }
            R.id.tapBarMenu -> {
                findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            }
            R.id.skip_btn -> {
                skipLevel()
            }
            R.id.retry_btn -> {
                // recreate builds a fresh instance, so the clock state, lit indicators and
                // hintCounter all start over.
                pauseMusic = false
                recreate()
            }
            R.id.help_btn -> {
                showHint()
            }
        }
    }

    /**
     * isClockwise selects the reading. Forward shows hour 12 as "00", so 7:05 reads "07:05".
     * Backward adds 12 unless the hour is 12, so 3:00 reads "15:00" and 0:00 reads "12:00".
     */
    private fun clockStopped(isClockwise: Boolean) {
        var hour: String = findViewById<ClockImageView>(R.id.clocks).hours.toString()
        var minute: String = findViewById<ClockImageView>(R.id.clocks).minutes.toString()
        if (findViewById<ClockImageView>(R.id.clocks).hours in 0..9)
            hour = "0" + findViewById<ClockImageView>(R.id.clocks).hours.toString()
        if (findViewById<ClockImageView>(R.id.clocks).minutes in 0..9)
            minute = "0" + findViewById<ClockImageView>(R.id.clocks).minutes.toString()
        if (isClockwise) {
            if (findViewById<ClockImageView>(R.id.clocks).hours == 12) {
                findViewById<TextView>(R.id.time).text = "00:$minute"
            } else {
                findViewById<TextView>(R.id.time).text = "$hour:$minute"
            }
            // Only an exact 7:00 on a forward stop lights "g".
            if (findViewById<ClockImageView>(R.id.clocks).hours == 7 && findViewById<ClockImageView>(
                    R.id.clocks
                ).minutes == 0
            ) {
                // The letter must be set before setGreenIndicator runs, because its completion
                // check reads all four button texts, including this one.
                findViewById<Button>(R.id.indicator_g).text = "g"
                setGreenIndicator(findViewById(R.id.indicator_g))
            }
        } else {
            if (findViewById<ClockImageView>(R.id.clocks).hours == 12)
                findViewById<TextView>(R.id.time).text =
                    findViewById<ClockImageView>(R.id.clocks).hours.toString() + ":$minute"
            else
                findViewById<TextView>(R.id.time).text =
                    (findViewById<ClockImageView>(R.id.clocks).hours + 12).toString() + ":$minute"
            // Hour 0 and hour 12 both read "12:00" on a backward stop, and either one lights "l"
            // at minute 0.
            if (findViewById<ClockImageView>(R.id.clocks).hours == 0 || findViewById<ClockImageView>(
                    R.id.clocks
                ).hours == 12
            ) {
                if (findViewById<ClockImageView>(R.id.clocks).minutes == 0) {
                    findViewById<Button>(R.id.indicator_l).text = "l"
                    setGreenIndicator(findViewById(R.id.indicator_l))
                }
            } else if (findViewById<ClockImageView>(R.id.clocks).hours == 3 && findViewById<ClockImageView>(
                    R.id.clocks
                ).minutes == 0
            ) {
                findViewById<Button>(R.id.indicator_o).text = "o"
                setGreenIndicator(findViewById(R.id.indicator_o))
            } else if (findViewById<ClockImageView>(R.id.clocks).hours == 11 && findViewById<ClockImageView>(
                    R.id.clocks
                ).minutes == 0
            ) {
                findViewById<Button>(R.id.indicator_w).text = "w"
                setGreenIndicator(findViewById(R.id.indicator_w))
            }
        }
    }

    /**
     * Lighting is one-way. Nothing here clears a letter, so lit indicators stay lit until the
     * screen is recreated.
     */
    private fun setGreenIndicator(button: Button) {
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            ContextCompat.getDrawable(this, android.R.drawable.button_onoff_indicator_on)
        )
        // Clearing the tint lets the on-indicator drawable show its own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            button.compoundDrawableTintList = null
        }
        GlobalController.playSound(R.raw.light_switch, this)
        // The level completes only when all four letters are present, compared case-insensitively.
        // Re-stopping on a lit time completes it again, which is why levelComplete drops any
        // earlier pending move.
        if (findViewById<Button>(R.id.indicator_g).text.toString().equals("g", true) &&
            findViewById<Button>(R.id.indicator_l).text.toString().equals("l", true) &&
            findViewById<Button>(R.id.indicator_o).text.toString().equals("o", true) &&
            findViewById<Button>(R.id.indicator_w).text.toString().equals("w", true)
        ) {
            findViewById<ImageView>(R.id.bulb).alpha = 1f
            levelComplete()
        }
    }

    private fun levelComplete() {
        // Alpha is zeroed before the view becomes visible, so the 1.5 s fade to 1 starts from
        // transparent instead of flashing.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE //Show Level Number
        findViewById<TextView>(R.id.levelNumber).text =
            getString(R.string.postLevel22Msg)
        findViewById<TextView>(R.id.levelNumber).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.botMsgTextSize)
        )
        val animation: android.view.animation.Animation =
            AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        animation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(animation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1f).duration = 1500
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        // The next level opens 4 s after completion, well after the 1.5 s fade has ended.
        handler?.postDelayed({
            startActivity(Intent(this, Level23::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // Clearing pauseMusic before leaving makes onPause skip the pause, so the music
            // carries on into the next screen.
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel() {
        val alertDialog: AlertDialog =
            AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForSkip))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    showAd(true)
                }
                .setNegativeButton(
                    resources.getString(R.string.cancel)
                ) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                }.create()
        alertDialog.show()
    }

    private fun showHint() {
        // The confirmation dialog appears only until the user accepts it once. After that, the
        // flag is saved and every later hint goes straight to the ad.
        if (GameUtils.hintNeedsAdShown())
            showAd(false)
        else {
            val alertDialog: AlertDialog =
                AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(resources.getString(R.string.seeAdForHint))
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val configurations: GameConfigurations =
                            GameUtils.getGameConfigurations()
                        // The flag is saved only from the OK button. The dialog has no cancel
                        // button, so dismissing it without OK leaves the flag unset.
                        configurations.hintNeedsAdShown = true
                        // Save Back Changes
                        GameUtils.saveGameConfiguration(configurations)
                        showAd(false)
                    }.create()
            alertDialog.show()
        }
    }

    private fun showAd(isSkip: Boolean) {
        if (!GameUtils.isNetworkAvailable(this))
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
        else {
            rewardedAd = GlobalController.getRewardObject(this)
            // With no ad ready, the user only sees a toast. A reload is requested only if the
            // failure flag is set, and clearing it stops repeated taps from issuing further
            // reloads until it is set again.
            if (rewardedAd == null || !rewardedAd!!.isLoaded) {
                Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT)
                    .show()
                val configurations: GameConfigurations = GameUtils.getGameConfigurations()
                if (configurations.adLoadFailed) {
                    GlobalController.reloadReward(this)
                    configurations.adLoadFailed = false
                    GameUtils.saveGameConfiguration(configurations)
                }
            } else {
                val adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                        // A skip counts as solving, so it runs the same completion path, including
                        // the delayed move to the next level.
                        if (isSkip)
                            levelComplete()
                        else {
                            // Hints alternate, with views 1, 3, 5 showing hint1 and views 2, 4
                            // showing hint2. The counter lives only in this instance and is not
                            // saved.
                            if (!hintCounter)
                                GameUtils.showAlertDialog(
                                    resources.getString(R.string.level_22_hint1),
                                    this@Level22
                                )
                            else
                                GameUtils.showAlertDialog(
                                    resources.getString(R.string.level_22_hint2),
                                    this@Level22
                                )
                            hintCounter = !hintCounter
                        }
                    }

                    override fun onRewardedAdClosed() {
                        // A new ad is requested after each close, so one is ready for the next
                        // skip or hint.
                        GlobalController.reloadReward(this@Level22)
                    }

                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        GameUtils.showAlertDialog(
                            resources.getString(R.string.somethingWrong),
                            this@Level22
                        )
                    }
                }
                rewardedAd!!.show(this, adCallback)
            }
        }
    }
}
