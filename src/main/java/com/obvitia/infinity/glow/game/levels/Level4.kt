/*
 * Runs the fourth level as a screen where the player drags a charge label onto the battery, then
 * presses the light switch to light the bulb and move on to Level5. A touch on either charge view
 * starts a drag whose clip MIME type tells onDrag which view moves. A plain-text drop rewrites
 * noTxt to the charged string, and that text is the only state the switch reads. Hints and skips
 * go through a rewarded ad from GlobalController, and a skip whose ad is earned or fails to show
 * completes the level. The pauseMusic flag and the shared handler keep music playing across moves
 * this screen starts itself, and allow at most one delayed move to Level5.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.DragEvent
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
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

/**
 * The activity is its own touch, drag and click listener, and setListeners gives each view the
 * matching role.
 */
class Level4: AppCompatActivity(), View.OnTouchListener, View.OnDragListener, View.OnClickListener {

    /**
     * Fetched again from GlobalController on each showAd call and kept so the show call can reach
     * it.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Stays true except just before a move this screen starts itself (back, retry, next level). So
     * onPause pauses the game music only when the player leaves some other way, and onResume
     * always resumes it.
     */
    var pauseMusic: Boolean = true
    /**
     * Built on the thread that creates the activity, so the delayed move to Level5 runs on that
     * thread's looper.
     */
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This handler is new with each instance; the pending move to Level5 of the instance that
        // retry recreates is dropped in that instance's onDestroy.
        handler?.removeCallbacksAndMessages(null)
        setContentView(R.layout.activity_level4)
        // Shows the level number on the same levelViewer overlay that levelComplete later reuses
        // for the closing message.
        GameUtils.showLevelNumber(this@Level4, findViewById(R.id.levelViewer), findViewById(R.id.levelNumber))
        setListeners()
    }

    override fun onPause() {
        if (pauseMusic) {
            GlobalController.pauseGameMusic(true, this@Level4)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this@Level4)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handler?.removeCallbacksAndMessages(null)
        // Replaces the activity's own intent property. With CLEAR_TOP, a WelcomeScreen already in
        // the task is brought forward and the activities above it are removed.
        intent = Intent(this@Level4, WelcomeScreen::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
        // Set after startActivity but before this screen's onPause runs, so the music keeps
        // playing into WelcomeScreen.
        pauseMusic = false
        finish()
    }

    private fun setListeners() {
        // Both charge views start drags, but only the text view carries the plain-text clip that
        // can charge the battery.
        findViewById<TextView>(R.id.chargeTxt).setOnTouchListener(this)
        findViewById<ImageView>(R.id.chargeImg).setOnTouchListener(this)

        // Each registered view receives the started and ended events of every drag, so the
        // visibility steps in onDrag run once per target and give the same result each time.
        findViewById<ImageView>(R.id.battery).setOnDragListener(this)
        findViewById<View>(R.id.barricade).setOnDragListener(this)

        findViewById<ImageView>(R.id.light_switch).setOnClickListener(this)

        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.skip_btn -> skipLevel()
            R.id.retry_btn -> {
                // Cleared so that the teardown from recreate does not pause the music; the new
                // instance starts with the flag set to true again.
                pauseMusic = false
                recreate()
            }
            R.id.help_btn -> showHint()
            R.id.tapBarMenu -> findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            R.id.light_switch -> {
                val noTxt = findViewById<TextView>(R.id.noTxt)

                // Exact match with the string that a plain-text drop writes; before any drop, the
                // switch only vibrates for 200 ms.
                if (noTxt.text.toString() == resources.getString(R.string.charged)) {
                    GlobalController.playSound(R.raw.light_switch, this@Level4)
                    findViewById<ImageView>(R.id.light_switch).setImageResource(R.drawable.button_on)
                    val bulb = findViewById<ImageView>(R.id.bulb)
                    bulb.alpha = 1.0f
                    levelComplete()
                } else {
                    GameUtils.vibratePhone(this@Level4,200L)
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var data:ClipData? = null
        // The view's tag serves as both clip label and item text, and a tag that is not a
        // CharSequence gives null.
        val item = ClipData.Item( v?.tag as? CharSequence)

        when (v?.id) {
            // The MIME type marks the source for onDrag: plain text for chargeTxt and HTML for
            // chargeImg. For any other view, data stays null.
            R.id.chargeTxt -> data = ClipData(v.tag as? CharSequence, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), item)
            R.id.chargeImg ->  data = ClipData(v.tag as? CharSequence, arrayOf(ClipDescription.MIMETYPE_TEXT_HTML), item)
        }

        val shadowBuilder = View.DragShadowBuilder(v)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // The touched view is passed as the drag's local state; startDragAndDrop exists from
            // API 24, and older devices use startDrag.
            v?.startDragAndDrop(data,shadowBuilder, v, 0) else
            v?.startDrag(data,shadowBuilder, v, 0)

        return true
    }

    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        when(event?.action) {
            DragEvent.ACTION_DRAG_ENDED -> {
                // The image always comes back. The text comes back only while noTxt does not yet
                // read the charged string, compared ignoring case, so after a successful drop it
                // stays GONE.
                findViewById<ImageView>(R.id.chargeImg).visibility = View.VISIBLE
                if (!findViewById<TextView>(R.id.noTxt).text.toString().equals(resources.getString(R.string.charged), true))
                    findViewById<TextView>(R.id.chargeTxt).visibility = View.VISIBLE
            }

            DragEvent.ACTION_DRAG_ENTERED -> if(event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                // Only the image drag reacts on entering a target: it vibrates for 500 ms and
                // shows the image again while it is still being dragged.
                GameUtils.vibratePhone(this@Level4,500)
                findViewById<ImageView>(R.id.chargeImg).visibility = View.VISIBLE
            }

            DragEvent.ACTION_DRAG_STARTED -> if(event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
                // The dragged source is hidden while its shadow moves, and DRAG_ENDED shows it
                // again.
                findViewById<ImageView>(R.id.chargeImg).visibility = View.INVISIBLE else if(event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                findViewById<TextView>(R.id.chargeTxt).visibility = View.INVISIBLE

            // Only the clip type is checked, not v, so a plain-text drop on either the battery or
            // the barricade charges the battery the same way.
            DragEvent.ACTION_DROP -> if(event.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                GlobalController.playSound(R.raw.charged, this@Level4)
                findViewById<ImageView>(R.id.battery).setImageResource(R.drawable.battery_charged)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    // imageTintList exists only from API 21, so below that the battery tint is
                    // left as it was.
                    findViewById<ImageView>(R.id.battery).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@Level4,android.R.color.white))
                findViewById<TextView>(R.id.chargeTxt).visibility = View.GONE
                // This text is the charged state that both the light switch and DRAG_ENDED read.
                findViewById<TextView>(R.id.noTxt).text = resources.getString(R.string.charged)
            }
        }

        // Returning true for every event, DRAG_STARTED included, keeps both views receiving the
        // rest of each drag and accepting drops.
        return true
    }

    private fun showHint() {
        // Once the flag is set, which the OK button below does, hints go straight to the ad
        // without the explanation dialog.
        if (GameUtils.hintNeedsAdShown())
            showAd(false) else
            AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setMessage(resources.getString(R.string.seeAdForHint))
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
                        gameConfigurations.hintNeedsAdShown = true
                        // Saved before the ad shows, so the explanation is skipped next time even
                        // if this ad is never watched.
                        GameUtils.saveGameConfiguration(gameConfigurations)
                        showAd(false)
                    }
                    .create()
                    .show()
    }

    private fun showAd(skip: Boolean) {
        // Without a network, no ad is fetched and an alert says why.
        if (!GameUtils.isNetworkAvailable(this)) {
            val errMsg: String = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(errMsg, this)
            return
        }

        rewardedAd = GlobalController.getRewardObject(this)

        if ((rewardedAd != null) && rewardedAd!!.isLoaded) {
            val adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                override fun onUserEarnedReward(reward: RewardItem) {
                    // Earning the reward either completes the level for a skip or shows the level
                    // 4 hint text.
                    if (skip) {
                        levelComplete()
                    } else {
                        val errMsg: String = resources.getString(R.string.level_4_hint)
                        GameUtils.showAlertDialog(errMsg, this@Level4)
                    }
                }

                override fun onRewardedAdClosed() {
                    // Each closed ad starts a reload, so the next hint or skip can have one ready.
                    GlobalController.reloadReward(this@Level4)
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    // When the ad cannot show, a skip still completes the level, while a hint
                    // shows an error instead.
                    if (skip) {
                        levelComplete()
                    } else {
                        val errMsg: String = resources.getString(R.string.somethingWrong)
                        GameUtils.showAlertDialog(errMsg, this@Level4)
                    }
                }

            }

            rewardedAd!!.show(this@Level4, adCallback)
        } else {
            // With no loaded ad, the player is told it is loading. A reload starts only when
            // adLoadFailed is set, and clearing the flag stops repeated taps from reloading again
            // until it is set once more.
            val msg: String = resources.getString(R.string.adLoading)
            Toast.makeText(this@Level4, msg, Toast.LENGTH_SHORT).show()
            val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
            if (gameConfigurations.adLoadFailed) {
                GlobalController.reloadReward(this@Level4)
                gameConfigurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(gameConfigurations)
            }
        }
    }

    private fun levelComplete() {
        // Starts the overlay fully transparent so the animate call at the end can fade it in.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0.0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = getString(R.string.postLevel4Msg)
        // getDimension returns pixels, hence COMPLEX_UNIT_PX rather than a scaled unit.
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val anim = AnimationUtils.loadAnimation(this@Level4, R.anim.text_zoom_in)
        anim.reset()
        // Clearing any running animation first lets the zoom start over even if the level
        // completes twice.
        findViewById<TextView>(R.id.levelNumber).clearAnimation()
        findViewById<TextView>(R.id.levelNumber).startAnimation(anim)
        findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.levelViewer).animate().alpha(1.0f).duration = 1500L

        // After 4000 ms the next level starts. This delay runs longer than the 1500 ms fade-in, so
        // the message is seen in full before the move.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, Level5::class.java))
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
            // This move is planned, so the music is not paused on the way to Level5.
            pauseMusic = false
            finish()
        }, 4000L)
    }

    private fun skipLevel() {
        // Asks before the skip ad: only OK leads to showAd(true), and cancel just closes the
        // dialog.
        AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForSkip))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> showAd(true) }
                .setNegativeButton(resources.getString(R.string.cancel)) {
                    di,_ -> di.cancel()
                }.create().show()
    }

}
