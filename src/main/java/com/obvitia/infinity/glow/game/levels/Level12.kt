package com.obvitia.infinity.glow.game.levels

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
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
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.helpers.OnSwipeTouchListener
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

import java.util.LinkedList
import java.util.Queue

class Level12 : AppCompatActivity(), View.OnClickListener {

    var rewardedAd: RewardedAd? = null
    var hintCounter = false
    var pauseMusic = true

    var handler: Handler? = Handler()
    var queue: Queue<Int> = LinkedList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level12)
        GameUtils.showLevelNumber(this, findViewById(R.id.levelViewer), findViewById(R.id.levelNumber))
        setFont()
        setListeners()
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

    @SuppressLint("ClickableViewAccessibility")
    private fun setListeners() {
        findViewById<RelativeLayout>(R.id.swipeSurface).setOnTouchListener(object : OnSwipeTouchListener(this@Level12) {

            // Vertical swipes only flash the indicator. They are not queued, so they neither break
            // nor advance the pattern.
            override fun onSwipeTop() {
                changeIndicatorColor()
            }

            override fun onSwipeBottom() {
                changeIndicatorColor()
            }

            override fun onSwipeRight() {
                queue.add(1)
                checkCompletion()
            }

            override fun onSwipeLeft() {
                queue.add(0)
                checkCompletion()
            }

        })
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.help_btn -> showHint()
            R.id.retry_btn -> {
                // Clearing this flag lets onPause skip pausing the music, so it keeps playing
                // while the activity is recreated.
                pauseMusic = false
                recreate()
            }
            R.id.skip_btn -> skipLevel()
            R.id.tapBarMenu -> findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
        }
    }

    fun changeIndicatorColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            findViewById<TextView>(R.id.indicator).setTextColor(ContextCompat.getColor(this@Level12, R.color.bright_green))
        else
            findViewById<TextView>(R.id.indicator).setTextColor(resources.getColor(R.color.bright_green))

        // This uses a fresh Handler rather than the field, so removeCallbacksAndMessages on the
        // field does not cancel the revert. The indicator shows green for 300 ms and then settles
        // on red.
        Handler().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                findViewById<TextView>(R.id.indicator).setTextColor(ContextCompat.getColor(this@Level12, R.color.bright_red))
            else
                findViewById<TextView>(R.id.indicator).setTextColor(resources.getColor(R.color.bright_red))
        }, 300)
    }

    //0 is RIGHT TO LEFT AND 1 is LEFT TO RIGHT
    fun checkCompletion() {
        changeIndicatorColor()
        // The head is removed after every check, so the queue never holds more than ten entries.
        // It works as a sliding window: a wrong start is dropped one swipe at a time, and a
        // correct run of ten can begin at any point in the swipe history.
        if (queue.count() >= 10) {
            var index = 1
            for (x in queue) {
                // Index counts from 1 over the queue in order. A break stops at the first
                // mismatch, and only a tenth match of 1 completes the level.
                when (index) {
                    1 -> if (x != 0) break
                    2 -> if (x != 0) break
                    3 -> if (x != 1) break
                    4 -> if (x != 1) break
                    5 -> if (x != 0) break
                    6 -> if (x != 1) break
                    7 -> if (x != 0) break
                    8 -> if (x != 0) break
                    9 -> if (x != 1) break
                    10 -> if (x == 1) {
                        GlobalController.playSound(R.raw.light_switch, this@Level12)
                        findViewById<ImageView>(R.id.bulb).alpha = 1.0f
                        findViewById<TextView>(R.id.encryptedCode).alpha = 1.0f
                        levelComplete()
                    } else break
                }
                index++
            }
            // The head is dropped even after a success. That keeps the window sliding while the
            // delayed move to the next level is still pending.
            queue.remove()
        }
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This drops the pending move to Level13 posted by levelComplete, so backing out during
        // the completion animation does not start the next level.
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this@Level12, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // This is set before finish so that the onPause that follows leaves the music running into
        // the next screen.
        pauseMusic = false
        finish()
    }

    private fun setFont() {
        val fontDots = Typeface.createFromAsset(assets, "fonts/big_dots.ttf")
        findViewById<TextView>(R.id.encryptedCode).typeface = fontDots
        findViewById<TextView>(R.id.indicator).typeface = fontDots
    }

    private fun showHint() {
        // Once the flag is stored, later hints go straight to the ad. The explanatory dialog
        // appears only until the user first accepts it.
        if (GameUtils.hintNeedsAdShown())
            showAd(false)
        else {
            val dialog = AlertDialog.Builder(this@Level12, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    val config = GameUtils.getGameConfigurations()
                    config.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(config)
                    showAd(false)
                }.create()
            dialog.show()
        }
    }

    private fun levelComplete() {
        // The viewer starts fully transparent and is made visible here. The animate call below
        // then fades it in over 1500 ms, and the activity switches to Level13 after 4000 ms.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel12Msg)
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        animation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(animation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer)
            .animate()
            .alpha(1.0f)
            .setDuration(1500)
        // This is posted on the field handler so that onBackPressed can cancel it.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this@Level12, Level13::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel() {
        val dialog = AlertDialog.Builder(this@Level12, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                showAd(true)
            }.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }.create()
        dialog.show()
    }

    private fun showAd(skip: Boolean) {
        if (!GameUtils.isNetworkAvailable(this@Level12)) {
            val msg = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(msg, this@Level12)
        } else {
            rewardedAd = GlobalController.getRewardObject(this@Level12)
            var adLoaded = true
            if (rewardedAd == null)
                adLoaded = false
            // A null reward object and an unloaded one are handled alike. Both fall through to the
            // loading toast.
            if (adLoaded && rewardedAd?.isLoaded == true) {
                val adCallback = object : RewardedAdCallback() {
                    override fun onRewardedAdClosed() {
                        // The next reward is requested as soon as this one closes, so a later hint
                        // or skip can find an ad ready.
                        GlobalController.reloadReward(this@Level12)
                    }

                    override fun onUserEarnedReward(reward: RewardItem) {
                        // Skipping reuses the normal completion path, so a skipped level shows the
                        // same message, animation and move to Level13.
                        if (skip)
                            levelComplete()
                        else {
                            // Hints alternate between the first and second hint on each earned
                            // reward. The counter is an instance field, so recreate() on retry
                            // resets it to the first hint.
                            when(hintCounter) {
                                false -> {
                                    GameUtils.showAlertDialog(resources.getString(R.string.level_12_hint1), this@Level12)
                                }
                                true -> {
                                    GameUtils.showAlertDialog(resources.getString(R.string.level_12_hint2), this@Level12)
                                }
                            }
                            hintCounter = !hintCounter
                        }
                    }

                    override fun onRewardedAdFailedToShow(errorCode: Int) {
                        GameUtils.showAlertDialog(resources.getString(R.string.somethingWrong), this@Level12)
                    }
                }
                rewardedAd?.show(this@Level12, adCallback)
            } else {
                Toast.makeText(this@Level12, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
                val config = GameUtils.getGameConfigurations()
                // A reload is requested only when a failed load was recorded. The flag is then
                // cleared and saved, so repeated taps while an ad loads do not request it again.
                if (config.adLoadFailed) {
                    GlobalController.reloadReward(this@Level12)
                    config.adLoadFailed = false
                    GameUtils.saveGameConfiguration(config)
                }
            }
        }
    }

}
