/*
 * Runs a puzzle level: long-pressing the green indicator reveals a copy button, tapping it arms
 * the light switch, long-pressing the switch reveals a paste button, and tapping paste lights the
 * bulb and completes the level. onCreate shows the level number and routes clicks and long clicks
 * from each wired view back to this activity, which dispatches on view id. The copied flag links
 * the two steps. Completion, reached by solving or through a rewarded ad after skip, shows a
 * closing message and posts a delayed move to Level17 on the shared handler. Music pauses on
 * leaving unless pauseMusic was cleared by a deliberate navigation.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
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
import kotlinx.android.synthetic.main.activity_level16.*

class Level16 : AppCompatActivity(), View.OnLongClickListener, View.OnClickListener {

    // Once copy is tapped this stays true, even after the copy button fades. Only a retry resets
    // it, because recreate builds a fresh instance.
    private var copied = false
    // False means the next rewarded hint shows hint 1. True means it shows hint 2.
    var hintCounter = false
    var rewardedAd: RewardedAd? = null
    // Cleared just before a retry, a back navigation or the move to Level17, so onPause leaves the
    // music playing across the switch.
    var pauseMusic = true
    // Holds the pending move to Level17 so that both onBackPressed and onDestroy can cancel it.
    var handler: Handler? = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level16)
        GameUtils.showLevelNumber(this, levelViewer, levelNumber)
        setListeners()
    }

    override fun onPause() {
        if(pauseMusic)
            GlobalController.pauseGameMusic(true, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes music on every return to the foreground, whatever pauseMusic holds.
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Without this, a pending completion could still open Level17 after the player returned to
        // the welcome screen.
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this, WelcomeScreen::class.java)
        // CLEAR_TOP reuses an existing WelcomeScreen in the task and removes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    private fun setListeners(){
        green_indicator.setOnLongClickListener(this)
        copyBtn.setOnClickListener(this)
        pasteBtn.setOnClickListener(this)
        light_switch.setOnLongClickListener(this)
        // Background taps fall to the else branch of onClick and hide both buttons.
        parentLayout.setOnClickListener(this)
        tapBarMenu.setOnClickListener(this)
        skip_btn.setOnClickListener(this)
        retry_btn.setOnClickListener(this)
        help_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.pasteBtn -> {
                // Hidden at once, with no fade, so it cannot be tapped twice during completion.
                pasteBtn.visibility = View.INVISIBLE
                GlobalController.playSound(R.raw.light_switch, this)
                light_switch.setImageResource(R.drawable.button_on)
                bulb.alpha = 1f
                levelComplete()

            }
            R.id.copyBtn -> {
                copied = true
                hideCopyBtn()
            }
            R.id.tapBarMenu -> tapBarMenu.toggle()
            R.id.skip_btn -> skipLevel()
            R.id.retry_btn -> {
                pauseMusic = false
                // The new instance starts with copied and hintCounter false. onDestroy clears any
                // pending level move.
                this.recreate()
            }
            R.id.help_btn -> showHint()
            else -> {
                // Each call fades a button even if it is already hidden. The fade is harmless
                // because alpha is already 0.
                hideCopyBtn()
                hidePasteBtn()
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        when(v?.id){
            R.id.green_indicator -> {
                copyBtn.alpha = 1f
                copyBtn.visibility = View.VISIBLE
            }
            // Before copy is tapped, a long press on the switch does nothing.
            R.id.light_switch -> if (copied) {
                pasteBtn.alpha = 1f
                pasteBtn.visibility = View.VISIBLE
            }
        }
        // Returning true consumes the long press, so the view does not also dispatch a click.
        return true
    }

    private fun hideCopyBtn(){
        // Alpha is left at 0 after the fade, which is why the long-click handlers restore it to 1
        // before showing the button again. INVISIBLE is set after the same 200 ms so the faded
        // button stops taking taps.
        copyBtn.animate().alpha(0f).setDuration(200)
        Handler().postDelayed( {copyBtn.visibility = View.INVISIBLE}, 200)
    }

    private fun hidePasteBtn(){
        pasteBtn.animate().alpha(0f).setDuration(200)
        Handler().postDelayed( {pasteBtn.visibility = View.INVISIBLE}, 200)
    }

    private fun levelComplete(){
        levelViewer.alpha = 0f
        // levelViewer becomes visible while still transparent, then fades in over 1500 ms.
        levelViewer.visibility = View.VISIBLE
        levelNumber.text = getString(R.string.postLevel16Msg)
        // getDimension returns pixels, so the unit must be COMPLEX_UNIT_PX to avoid scaling the
        // size twice.
        levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        val animation = AnimationUtils.loadAnimation(this, R.anim.text_zoom_in)
        // Resetting the animation and clearing the old one makes the zoom replay from its start.
        animation.reset()
        levelNumber.clearAnimation()
        levelNumber.startAnimation(animation)
        animation_view.visibility = View.VISIBLE
        levelViewer.animate().alpha(1f).setDuration(1500)
        // Uses the shared handler so that onBackPressed can cancel this pending jump to Level17;
        // the 4000 ms delay lets the 1500 ms fade-in and the zoom animation finish first.
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, Level17::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 4000)
    }

    private fun skipLevel(){
        val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> showAd(true)}
            .setNegativeButton(resources.getString(R.string.cancel)) {dialog, _ -> dialog.cancel()}
            .create()
        dialog.show()
    }

    private fun showHint(){
        // After the player accepts the dialog once, the saved flag sends later hint taps straight
        // to the ad.
        if(GameUtils.hintNeedsAdShown())
            showAd(false)
        else {
            // The dialog has no cancel button. Dismissing it leaves the flag unset, so the dialog
            // returns on the next tap.
            val dialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    val gameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }
                .create()
            dialog.show()
        }
    }

    private fun showAd(skip: Boolean){
        // Without a network, an alert is shown and no ad is requested.
        if(!GameUtils.isNetworkAvailable(this)){
            val noInternet = resources.getString(R.string.noInternet)
            GameUtils.showAlertDialog(noInternet, this)
            return
        }
        rewardedAd = GlobalController.getRewardObject(this)
        // An ad is shown only when one has loaded. Otherwise the player gets a toast and may
        // retry.
        if (rewardedAd != null && rewardedAd!!.isLoaded) {
            val rewardCallback: RewardedAdCallback = object : RewardedAdCallback() {
                override fun onRewardedAdClosed() {
                    // Reloads after each close so the next request has an ad ready.
                    GlobalController.reloadReward(this@Level16)
                }
                override fun onUserEarnedReward(item: RewardItem) {
                    if(skip){
                        // A skip reward runs the same completion path as solving the puzzle.
                        levelComplete()
                    } else {
                        // Alternate between the two hints on each reward
                        if(!hintCounter)
                            GameUtils.showAlertDialog(resources.getString(R.string.level_16_hint1), this@Level16)
                        else
                            GameUtils.showAlertDialog(resources.getString(R.string.level_16_hint2), this@Level16)
                        hintCounter = !hintCounter
                    }
                }
                // The error code is ignored, and the player sees one generic message.
                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    val message = resources.getString(R.string.somethingWrong)
                    GameUtils.showAlertDialog(message, this@Level16)
                }
            }
            rewardedAd!!.show(this, rewardCallback)
        }else {
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val gameConfigurations = GameUtils.getGameConfigurations()
            // When the saved flag reports a failed load, one reload starts and the flag is
            // cleared. Later taps do not reload again until the flag is set true once more.
            if(gameConfigurations.adLoadFailed){
                GlobalController.reloadReward(this)
                gameConfigurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(gameConfigurations)
            }
        }
    }
}
