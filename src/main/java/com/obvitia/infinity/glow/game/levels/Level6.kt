package com.obvitia.infinity.glow.game.levels

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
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

import com.airbnb.lottie.LottieAnimationView
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.helpers.RotationGestureDetector
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

import kotlin.math.abs

class Level6 : AppCompatActivity(), RotationGestureDetector.OnRotationGestureListener, View.OnClickListener {
    private var mRotationDetector: RotationGestureDetector? = null
    var rewardedAd: RewardedAd? = null
    private var rotationStarted: Boolean = false
    var pauseMusic: Boolean = true
    private var handler: Handler = Handler()
    var hintCounter: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level6)

        val levelViewLayout: RelativeLayout = findViewById(R.id.levelViewer)
        val numberTextView: TextView = findViewById(R.id.levelNumber)

        GameUtils.showLevelNumber(this, levelViewLayout, numberTextView)
        setListeners()
    }

    override fun onPause() {
        // Leaving for another screen of the game (back, retry, next level) clears this flag first,
        // so the music keeps playing across that change.
        if(pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, so music paused in onPause always resumes here.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // function to handle back button pressed
    override fun onBackPressed() {
        super.onBackPressed()
        // Drops a pending move to Level7, so completing the level and then pressing back does not
        // still open the next level.
        handler.removeCallbacksAndMessages(null)

        // send user to welcome screen
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        // Set before finish so this screen's onPause leaves the music playing for the welcome
        // screen.
        pauseMusic = false
        finish()
    }

    // function to add listeners
    private fun setListeners() {
        // set up library and attach listener
        mRotationDetector = RotationGestureDetector(this)

        // get the button reference
        val lightSwitch = findViewById<ImageView>(R.id.light_switch)
        lightSwitch.setOnClickListener(this)

        // get the tap bar menu
        val tapBarMenu: TapBarMenu = findViewById(R.id.tapBarMenu)
        tapBarMenu.setOnClickListener(this)

        // set listeners for retry, help and skip buttons
        val replayBtn = findViewById<ImageView>(R.id.retry_btn)
        replayBtn.setOnClickListener(this)

        val helpBtn = findViewById<ImageView>(R.id.help_btn)
        helpBtn.setOnClickListener(this)

        val skipBtn = findViewById<ImageView>(R.id.skip_btn)
        skipBtn.setOnClickListener(this)
    }

    // overriding touch event function
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            mRotationDetector?.onTouchEvent(event)
        } catch (e: Exception) {
            // errors from the rotation detector are ignored
        }

        return super.onTouchEvent(event)
    }

    // function to handle listeners for views
    override fun onClick(v: View?) {
        when (v?.id) {
            // light switch button
            R.id.light_switch -> {
                val lightSwitch = findViewById<ImageView>(R.id.light_switch)
                val angle = abs(lightSwitch.rotation)

                // only when value is approximate to 90 or 270
                if ((angle > 81 && angle < 99) || (angle > 261 && angle < 279)) {
                    // play sound
                    GlobalController.playSound(R.raw.light_switch, this)

                    // change image of bulb light switch
                    findViewById<ImageView>(R.id.light_switch).setImageResource(R.drawable.button_on)

                    // make bulb appear
                    val bulb = findViewById<ImageView>(R.id.bulb)
                    bulb.alpha = 1F

                    // A switch still in range completes the level again on each tap. Resetting the
                    // handler in levelComplete keeps a single pending move.
                    levelComplete()
                }
            }
            // for retry button
            R.id.retry_btn -> {
                // The recreated instance starts with pauseMusic true and rotationStarted false,
                // and hintCounter goes back to the first hint.
                pauseMusic = false
                recreate()
            }
            // for hint button
            R.id.help_btn -> {
                showHint()
            }
            // for skip button
            R.id.skip_btn -> {
                skipLevel()
            }
            // for tap bar menu
            R.id.tapBarMenu -> {
                val tapBarMenu: TapBarMenu = findViewById(R.id.tapBarMenu)
                // Each tap on the menu opens it if closed and closes it if open.
                tapBarMenu.toggle()
            }
        }
    }

    // function to check rotation event
    override fun onRotation(rotationDetector: RotationGestureDetector) {
        val angle = rotationDetector.angle

        // show rotation
        Log.d("RotationGestureDetector", "Rotation: $angle")

        // rotate only when 20 degrees is rotated
        if(abs(angle) > 20 && !rotationStarted) {
            // get current object rotated and show rotation
            val lightSwitch = findViewById<ImageView>(R.id.light_switch)
            // The view takes the negated angle, so a detector angle of 25 shows as a rotation of
            // -25.
            lightSwitch.rotation = - angle
            rotationStarted = true
        }
        else if(rotationStarted) {
            // show rotation
            val lightSwitch = findViewById<ImageView>(R.id.light_switch)
            lightSwitch.rotation = - angle
        }
    }

    // function to show hint for game
    private fun showHint() {
        // check if should watch ad
        if(GameUtils.hintNeedsAdShown()) {
            // The prompt was already accepted once, so the ad is shown without asking.
            showAd(false)
        }
        else {
            // ask user if would like to see an ad to use hint
            val adMessage = resources.getString(R.string.seeAdForHint)

            // The dialog has no cancel button. Dismissing it leaves the flag unset, so the prompt
            // appears again on the next hint.
            val adAlert: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(adMessage)
                .setPositiveButton(resources.getString(R.string.ok)) { _: DialogInterface, _: Int ->
                    // remember that the ad prompt was accepted and save the configuration
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)

                    // show ad now
                    showAd(false)
                }
                .create()
            adAlert.show()
        }
    }

    // function to display reward ad for level skip or hint
    private fun showAd(skip: Boolean) {
        when {
            // check if there is internet connectivity
            !GameUtils.isNetworkAvailable(this) -> {
                // if no internet available
                val noInternetStr = resources.getString(R.string.noInternet)
                GameUtils.showAlertDialog(noInternetStr, this)
            }
            else -> {
                // The ad object is fetched fresh on each request, so one reloaded after a close is
                // picked up here.
                this.rewardedAd = GlobalController.getRewardObject(this)

                // display ad
                if (this.rewardedAd != null && this.rewardedAd?.isLoaded!!) {
                    // handle callbacks
                    val adCallback = object : RewardedAdCallback() {
                        // user earned the reward
                        override fun onUserEarnedReward(reward: RewardItem) {
                            // check if skip level option
                            if(skip) {
                                // A skip counts as solving the level, which schedules the move to
                                // Level7.
                                levelComplete()
                            } else {
                                // check whether to show first or second hint
                                if (!hintCounter) {
                                    val hint = resources.getString(R.string.level_6_hint1)
                                    GameUtils.showAlertDialog(hint, this@Level6)
                                } else {
                                    val hint = resources.getString(R.string.level_6_hint2)
                                    GameUtils.showAlertDialog(hint, this@Level6)
                                }

                                // toggle the values
                                hintCounter = !hintCounter
                            }
                        }

                        // if operation opening rewarded ad failed
                        override fun onRewardedAdFailedToShow(errorCode: Int) {
                            // show error message
                            val msg = resources.getString(R.string.somethingWrong)
                            GameUtils.showAlertDialog(msg, this@Level6)
                        }

                        // when the user closes the ad
                        override fun onRewardedAdClosed() {
                            // reload ad again
                            GlobalController.reloadReward(this@Level6)
                        }
                    }

                    this.rewardedAd?.show(this, adCallback)
                }
                else {
                    // ad not loaded, so inform the user
                    val adLoadingMsg = resources.getString(R.string.adLoading)
                    Toast.makeText(this, adLoadingMsg, Toast.LENGTH_SHORT).show()

                    // check if ad load failed previously, and reload reward
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    // Only a recorded load failure triggers a reload. The flag is cleared, so
                    // there is one reload per recorded failure.
                    if(gameConfigurations.adLoadFailed) {
                        GlobalController.reloadReward(this)
                        gameConfigurations.adLoadFailed = false
                        GameUtils.saveGameConfiguration(gameConfigurations)
                    }
                }
            }
        }
    }

    // function to handle level complete
    private fun levelComplete() {
        val levelViewLayout: RelativeLayout = findViewById(R.id.levelViewer)
        // Alpha is set to 0 before the view is made visible, so the animator below fades it in
        // from nothing instead of flashing it.
        levelViewLayout.alpha = 0F

        // make level number bigger and show congratulation message
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE

        // animate text zoom in
        val wordMsg = getString(R.string.postLevel6Msg)
        findViewById<TextView>(R.id.levelNumber).text = wordMsg
        // getDimension returns pixels, which is why the unit is COMPLEX_UNIT_PX.
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.botMsgTextSize))
        val zoomIn = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)

        // Resetting and clearing restarts the zoom from its start if the level completes again
        // while it is still running.
        zoomIn.reset()
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(zoomIn)

        // launch lottie animation view
        val completeAnimationView = findViewById<LottieAnimationView>(R.id.animation_view)
        completeAnimationView.visibility = View.VISIBLE

        val animator = findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1F)
        // The fade takes 1.5 s of the 4 s delay below, leaving 2.5 s with the message fully shown.
        animator.duration = 1500L

        // delay and move to next level
        // One move to the next level is pending at most, however often the level completes.
        handler.removeCallbacksAndMessages(null)
        // The handler was created with the activity on the main thread, so this runs where views
        // and activity calls are allowed.
        handler.postDelayed({
            startActivity(Intent(this, Level7::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            // Cleared before finish so the onPause that follows does not pause the music on the
            // way to Level7.
            pauseMusic = false
            finish()
        }, 4000)
    }

    // function to skip level
    private fun skipLevel() {
        // ask user to watch an ad to skip level
        val adMessage = resources.getString(R.string.seeAdForSkip)

        val adAlert: AlertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(adMessage)
            .setPositiveButton(resources.getString(R.string.ok)) { _: DialogInterface, _: Int ->
                // show ad now
                showAd(true)
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog: DialogInterface, _: Int ->
                dialog.cancel()
            }
            .create()
        adAlert.show()
    }
}
