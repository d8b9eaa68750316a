/*
 * Runs a puzzle level where the player must stop the rain before the light switch will work.
 * onCreate shows the level number, sets the click handlers, builds the rotation listener and
 * starts the rain effect and sound. onResume and onPause start and stop rotation detection and the
 * rain sound. Turning the phone upside down and back decides isRaining. A dry switch tap lights
 * the bulb, and levelComplete then moves to TheEnd after a delay. Skip and hint both go through a
 * rewarded ad.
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

import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.rudimentary.TheEnd
import com.obvitia.infinity.glow.game.rudimentary.WelcomeScreen
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.github.evletra.weather.PrecipType
import com.github.evletra.weather.WeatherView
import com.github.evletra.weather.WeatherViewSensorEventListener
import com.github.nisrulz.sensey.RotationAngleDetector
import com.github.nisrulz.sensey.Sensey
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.michaldrabik.tapbarmenulib.TapBarMenu

class Level25 : AppCompatActivity(), View.OnClickListener{
    /**
     * Each path that leaves for another game screen (back, retry, level complete) sets this to
     * false first, so onPause leaves the shared game music playing.
     */
    var pauseMusic = true
    /**
     * Holds only the delayed move to TheEnd. onDestroy, onBackPressed and levelComplete each clear
     * all of its callbacks; the shock animation reset posts on its own Handler instead.
     */
    var handler : Handler? = Handler()
    var rewardedAd: RewardedAd? = null
    /**
     * False shows the first hint and true the second. It flips after every hint reward, so hints
     * alternate 1, 2, 1.
     */
    var hintCounter = false
    /**
     * Starts true to match setWeather. Only the rotation listener changes it; the light switch and
     * onResume read it.
     */
    var isRaining = true
    lateinit var weatherSensor: WeatherViewSensorEventListener
    /**
     * Stays null until setListeners runs in onCreate, so onResume always has a listener to start.
     */
    private var rotationAngleListener: RotationAngleDetector.RotationAngleListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level25)
        val levelViewer = findViewById<RelativeLayout>(R.id.levelViewer)
        val level: TextView = findViewById(R.id.levelNumber)
        GameUtils.showLevelNumber(this, levelViewer, level)
        setListeners()
        setWeather()
    }

    override fun onPause() {
        if (pauseMusic){
            GlobalController.pauseGameMusic(true, this)
        }
        // The rain sound stops whenever the screen leaves; onResume decides whether to restart it.
        GlobalController.playRainSound(R.raw.rain, this, false)
        // Turning the phone while the level is not on screen changes nothing until it is back.
        Sensey.getInstance().stopRotationAngleDetection(rotationAngleListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this)
        // Detection starts here, after onCreate has made the listener, and stops in onPause.
        Sensey.getInstance().startRotationAngleDetection(rotationAngleListener)
        // Bulb alpha becomes 1.0 only when the level is solved, so a solved level stays silent on
        // resume.
        if (isRaining && findViewById<ImageView>(R.id.bulb).alpha != 1.0f) {
            GlobalController.playRainSound(R.raw.rain, this, true)
        }
    }

    override fun onDestroy() {
        // Whatever ends this screen, a retry among them, also drops its pending move to the next level.
        handler?.removeCallbacksAndMessages(null)
        if (rotationAngleListener != null) Sensey.getInstance().stopRotationAngleDetection(rotationAngleListener)
        super.onDestroy()
    }

    private fun setWeather(){
        // The speed 700, fade 5.0 and emission 40.0 set here are the same values the rotation
        // listener restores, so turning the phone back gives exactly the starting rain.
        weatherSensor = WeatherViewSensorEventListener(this, findViewById(R.id.weather_view))
        findViewById<WeatherView>(R.id.weather_view).setWeatherData(PrecipType.RAIN)
        findViewById<WeatherView>(R.id.weather_view).setSpeed(700)
        findViewById<WeatherView>(R.id.weather_view).setFadeOutPercent(5.0f)
        findViewById<WeatherView>(R.id.weather_view).setEmissionRate(40.0f)
        GlobalController.playRainSound(R.raw.rain, this, true)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the pending move to TheEnd so it cannot open after the player has gone home.
        handler?.removeCallbacksAndMessages(null)
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // super.onBackPressed has already begun finishing, but onPause runs after this method
        // returns, so this still keeps the music playing.
        pauseMusic = false
        finish()
    }

    fun setListeners(){
        // Sensey must be set up before onResume starts rotation detection with the listener built
        // below.
        Sensey.getInstance().init(this)
        findViewById<ImageView>(R.id.light_switch).setOnClickListener(this)
        findViewById<TapBarMenu>(R.id.tapBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.skip_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.retry_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.help_btn).setOnClickListener(this)
        rotationAngleListener =
            object : RotationAngleDetector.RotationAngleListener {
                override fun onRotation(x: Float, y: Float, z: Float) {
                    // Turning the phone upside down stops the rain, turning it back starts it again
                    if (z >= 160 && z <= 180 || z <= -160 && z >= -180){
                        findViewById<WeatherView>(R.id.weather_view).setEmissionRate(4.0f)
                        findViewById<WeatherView>(R.id.weather_view).setSpeed(400)
                        isRaining = false
                        findViewById<TextView>(R.id.rain_text).text = resources.getString(R.string.notRaining)
                        GlobalController.playRainSound(R.raw.rain, this@Level25, false)
                    } else if(!isRaining && (z >= 0 && z <= 20 || z >= -20 && z <= 0)){
                        findViewById<WeatherView>(R.id.weather_view).setSpeed(700)
                        findViewById<WeatherView>(R.id.weather_view).setFadeOutPercent(5.0f)
                        findViewById<WeatherView>(R.id.weather_view).setEmissionRate(40.0f)
                        isRaining = true
                        findViewById<TextView>(R.id.rain_text).text = resources.getString(R.string.itsRaining)
                        // Once the bulb is lit, turning the phone back does not bring the rain
                        // sound back.
                        if (findViewById<ImageView>(R.id.bulb).alpha != 1.0f) {
                            GlobalController.playRainSound(R.raw.rain, this@Level25, true)
                        }
                    }
                }
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.help_btn -> showHint()
            R.id.tapBarMenu -> findViewById<TapBarMenu>(R.id.tapBarMenu).toggle()
            R.id.skip_btn -> skipLevel()
            R.id.retry_btn -> {
                // recreate rebuilds the level from onCreate, and onDestroy clears any pending
                // move.
                pauseMusic = false
                recreate()
            }
            R.id.light_switch -> {
                // Tapping while it rains vibrates for 300 ms and shows the shock for 600 ms. The
                // shock is then hidden and turned to a random angle from 10 to 180, so the next
                // shock looks different.
                if (isRaining) {
                    GameUtils.vibratePhone(this, 300)
                    findViewById<ImageView>(R.id.electric_shock).startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.electric_shock))
                    findViewById<ImageView>(R.id.electric_shock).visibility = View.VISIBLE
                    Handler().postDelayed({
                        findViewById<ImageView>(R.id.electric_shock).animation = null
                        findViewById<ImageView>(R.id.electric_shock).visibility = View.GONE
                        findViewById<ImageView>(R.id.electric_shock).rotation = (10..180).random().toFloat()
                    }, 600)
                } else {
                    // Setting bulb alpha to 1.0 is also the marker the rain sound checks use for a
                    // solved level.
                    GlobalController.playSound(R.raw.light_switch, this)
                    findViewById<ImageView>(R.id.light_switch).setImageResource(R.drawable.button_on)
                    findViewById<ImageView>(R.id.bulb).alpha = 1.0f
                    levelComplete()
                }
            }
        }
    }

    private fun levelComplete(){
        // The level viewer becomes visible at alpha 0 with empty text, so nothing of it shows.
        findViewById<RelativeLayout>(R.id.levelViewer).alpha = 0f
        findViewById<RelativeLayout>(R.id.levelViewer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.levelNumber).text = ""
        findViewById<TextView>(R.id.levelNumber).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.botMsgTextSize))
        // One move to the next level is pending at most, however often the level completes.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            startActivity(Intent(this, TheEnd::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            pauseMusic = false
            finish()
        }, 1000)
    }

    private fun skipLevel() {
        // OK plays an ad that skips the level once the reward is earned; Cancel only closes the
        // dialog.
        val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(resources.getString(R.string.seeAdForSkip))
            .setPositiveButton(resources.getString(R.string.ok)
            ) { _, _ -> showAd(true) }
            .setNegativeButton(resources.getString(R.string.cancel)
            ) { dialog, _ -> dialog.cancel() }.create()
        alertDialog.show()
    }

    private fun showHint() {
        // After the player has accepted this prompt once, the saved flag sends every later hint
        // straight to the ad. The prompt has only an OK button.
        if (GameUtils.hintNeedsAdShown()) {
            showAd(false)
        } else {
            val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(resources.getString(R.string.seeAdForHint))
                .setPositiveButton(resources.getString(R.string.ok)
                ) { _, _ ->
                    val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
                    gameConfigurations.hintNeedsAdShown = true
                    GameUtils.saveGameConfiguration(gameConfigurations)
                    showAd(false)
                }.create()
            alertDialog.show()
        }
    }

    private fun showAd(skip: Boolean) {
        // Without a network the player sees an alert and no ad is requested.
        if(!GameUtils.isNetworkAvailable(this)) {
            GameUtils.showAlertDialog(resources.getString(R.string.noInternet), this)
            return
        }
        // The rewarded ad is shared through GlobalController and is shown only if it has finished
        // loading.
        rewardedAd = GlobalController.getRewardObject(this)
        if (rewardedAd?.isLoaded == true){
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdClosed() {
                    // Closing the ad starts loading the next one for a later skip or hint.
                    GlobalController.reloadReward(this@Level25)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    if (skip)
                        // A skip reward finishes the level the same way the dry switch does.
                        levelComplete()
                    else {
                        if (!hintCounter) {
                            val hint1 = resources.getString(R.string.level_25_hint1)
                            GameUtils.showAlertDialog(hint1, this@Level25)
                        } else {
                            val hint2 = resources.getString(R.string.level_25_hint2)
                            GameUtils.showAlertDialog(hint2, this@Level25)
                        }
                        hintCounter = !hintCounter
                    }
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    GameUtils.showAlertDialog(resources.getString(R.string.somethingWrong), this@Level25)
                }
            }
            rewardedAd!!.show(this, adCallback)
        } else {
            // When the saved configuration says the last load failed, one reload is started and
            // the flag is cleared, so repeated taps do not reload again until the flag is set once
            // more.
            Toast.makeText(this, resources.getString(R.string.adLoading), Toast.LENGTH_SHORT).show()
            val gameConfigurations: GameConfigurations = GameUtils.getGameConfigurations()
            if (gameConfigurations.adLoadFailed) {
                GlobalController.reloadReward(this)
                gameConfigurations.adLoadFailed = false
                GameUtils.saveGameConfiguration(gameConfigurations)
            }
        }
    }
}
