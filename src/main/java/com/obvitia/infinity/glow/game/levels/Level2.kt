package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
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
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

class Level2 : AppCompatActivity(), View.OnClickListener {

    var hintCounter: Boolean = false
    var rewardedAd: RewardedAd? = null
    private var btn2Touched: Boolean = false
    var pauseMusic = true
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level2)

        GameUtils.showLevelNumber(this, findViewById<RelativeLayout>(R.id.levelViewer), findViewById(R.id.levelNumber))

        setClickListeners()

        setTouchListeners()
    }

    override fun onPause() {
        // pauseMusic is cleared before finishing or recreating, so moving to another screen keeps
        // the music playing instead of pausing it here.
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
        super.onBackPressed()

        // Drops the pending move to Level3 so it cannot start after the player has gone back to
        // the welcome screen.
        handler?.removeCallbacksAndMessages(null)

        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    /**
     * sets click listener on all buttons
     */
    private fun setClickListeners() {
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
        findViewById<View>(R.id.tapBarMenu).setOnClickListener(this)
    }

    /**
     * set touch listeners to buttons
     */
    private fun setTouchListeners() {
        findViewById<ImageView>(R.id.light_switch_1).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {

                        // Completing needs switch 2 held down while switch 1 is pressed, so two
                        // fingers are on the screen at once; a single tap on switch 1 alone only
                        // toggles it on release.
                        if (btn2Touched) {
                            val drawable1 = findViewById<ImageView>(R.id.light_switch_1).drawable
                            val con1 = drawable1?.constantState
                            val con2: Drawable.ConstantState? = ContextCompat.getDrawable(this@Level2, R.drawable.button_off)?.constantState

                            // Drawables loaded from the same resource share one ConstantState, so
                            // equal states mean switch 1 currently shows button_off.
                            if (con1 == con2) {
                                GlobalController.playSound(R.raw.light_switch, this@Level2)
                                findViewById<ImageView>(R.id.light_switch_1).setImageResource(R.drawable.button_on)
                                findViewById<ImageView>(R.id.light_switch_2).setImageResource(R.drawable.button_on)
                                findViewById<ImageView>(R.id.bulb).alpha = 1f

                                //remove bindings from dim lights and call levelComplete() method
                                findViewById<ImageView>(R.id.light_switch_1).setOnTouchListener(null)
                                findViewById<ImageView>(R.id.light_switch_2).setOnTouchListener(null)
                                levelComplete()
                            }
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        GlobalController.playSound(R.raw.light_switch, this@Level2)

                        val drawable1 = findViewById<ImageView>(R.id.light_switch_1).drawable
                        val con1 = drawable1?.constantState
                        val con2: Drawable.ConstantState? = ContextCompat.getDrawable(this@Level2, R.drawable.button_off)?.constantState
                        if (con1 == con2) {
                            //if state of this button is "off" turn it on and turn the other button off
                            findViewById<ImageView>(R.id.light_switch_1).setImageResource(R.drawable.button_on)
                            findViewById<ImageView>(R.id.light_switch_2).setImageResource(R.drawable.button_off)
                        } else {
                            findViewById<ImageView>(R.id.light_switch_1).setImageResource(R.drawable.button_off)
                        }
                    }
                }
                // Returning true consumes ACTION_DOWN; without it this view would not receive the
                // matching ACTION_UP.
                return true
            }
        })

        findViewById<ImageView>(R.id.light_switch_2).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Only records the hold; switch 1's ACTION_DOWN reads this flag, and release
                    // clears it.
                    MotionEvent.ACTION_DOWN -> btn2Touched = true

                    MotionEvent.ACTION_UP -> {
                        btn2Touched = false
                        GlobalController.playSound(R.raw.light_switch, this@Level2)

                        val drawable2 = findViewById<ImageView>(R.id.light_switch_2).drawable
                        val con1 = drawable2?.constantState
                        val con2: Drawable.ConstantState? = ContextCompat.getDrawable(this@Level2, R.drawable.button_off)?.constantState
                        if (con1 == con2) {
                            //if state of this button is "off" turn it on and turn the other button off
                            findViewById<ImageView>(R.id.light_switch_2).setImageResource(R.drawable.button_on)
                            findViewById<ImageView>(R.id.light_switch_1).setImageResource(R.drawable.button_off)
                        } else {
                            findViewById<ImageView>(R.id.light_switch_2).setImageResource(R.drawable.button_off)
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * shows the level complete message and launches the next level
     */
    private fun levelComplete() {
        // Starts fully transparent so the 1500 ms fade to alpha 1 is visible.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel2Msg)
        // getDimension() already returns pixels, so the size is set in PX to avoid scaling it a
        // second time.
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))

        //show animation for bot
        val animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Resetting and clearing first restarts the zoom from its beginning if it was already
        // running.
        animation.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(animation)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE

        val myAnim = findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1f)
        myAnim.duration = 1500

        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        // With a 4000 ms delay and a 1500 ms fade, the message stays fully shown for about 2.5 s
        // before Level3 opens.
        handler?.postDelayed({
            //launch next level
            startActivity(Intent(this@Level2, Level3::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    /**
     * handles clicks for various buttons
     *
     * param view view who's click it is
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.skip_btn -> skipLevel()

                R.id.retry_btn -> {
                    // Keeps onPause from pausing the music while the activity is recreated;
                    // onDestroy also drops any pending move to Level3.
                    pauseMusic = false
                    recreate()
                }

                R.id.help_btn -> showHint()

                R.id.tapBarMenu -> findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            }
        }
    }

    /**
     * skips level after ad
     */
    private fun skipLevel() {
        val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForSkip))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> showAd(true) }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialogInterface, _ -> dialogInterface.cancel() }
                .create()
        alertDialog.show()
    }

    /**
     * shows hint for this level
     */
    private fun showHint() {
        //check if hint has asked for ad
        if (GameUtils.hintNeedsAdShown()) {
            //if either hint is available free or has needs ad then show ad
            showAd(false)
        } else {
            //if hint needs ad ask for ad
            val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(resources.getString(R.string.seeAdForHint))
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val configurations = GameUtils.getGameConfigurations()
                        // Saved before the ad is shown, so the flag persists even if the ad then
                        // fails or is not yet loaded.
                        configurations.hintNeedsAdShown = true
                        GameUtils.saveGameConfiguration(configurations)
                        showAd(false)
                    }
                    .create()
            alertDialog.show()
        }
    }

    /**
     * shows ad for multiple purposes
     */
    private fun showAd(skip: Boolean) {
        // Without a network no ad can be shown, so the player gets a message and nothing else
        // happens.
        if (!GameUtils.isNetworkAvailable(this)) {
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
            return
        }

        //get ad object
        rewardedAd = GlobalController.getRewardObject(this)

        //if ad is loaded, show it
        if (rewardedAd != null && rewardedAd?.isLoaded == true) {
            val adCallback = object : RewardedAdCallback() {

                override fun onRewardedAdClosed() {

                    //reload the object
                    GlobalController.reloadReward(this@Level2)
                }

                override fun onUserEarnedReward(reward: RewardItem) {

                    // A skip reuses levelComplete(), so the player gets the same message and move
                    // to Level3 as when solving the level.
                    if (skip) {
                        //skip the level
                        levelComplete()
                        return
                    }

                    //if skip is false show hint to user
                    if (!hintCounter) {
                        //hint 1
                        GameUtils.showAlertDialog(resources.getString(R.string.level_2_hint1), this@Level2)
                    } else {
                        //hint 2
                        GameUtils.showAlertDialog(resources.getString(R.string.level_2_hint2), this@Level2)
                    }

                    //change hint counter
                    hintCounter = !hintCounter
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    GameUtils.showAlertDialog(resources.getString(R.string.somethingWrong), this@Level2)
                }
            }

            rewardedAd?.show(this, adCallback)
        } else {
            // When the ad is not ready, nothing is shown beyond this message; the player has to
            // try again.
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val configurations = GameUtils.getGameConfigurations()
            // A reload is requested only when a failed load was recorded, and the flag is cleared
            // so that failure triggers one reload.
            if (configurations.adLoadFailed) {
                GlobalController.reloadReward(this)
                configurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(configurations)
            }
        }
    }
}
