/*
 * Sets up the process once at launch and keeps app-wide audio and ad state in a companion object
 * that every screen calls statically. Background music runs in the BackgroundMusic service:
 * startBgMusic starts and binds it, the connection callback stores the service, and pauseGameMusic
 * and resetGameMusic act only once that callback has fired. Effects and rain each hold a single
 * MediaPlayer that a new call replaces.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.os.IBinder
import com.obvitia.infinity.glow.game.services.BackgroundMusic
import com.obvitia.infinity.glow.game.services.BackgroundMusic.MyBinder
import com.obvitia.infinity.glow.game.utils.AdUtils
import com.obvitia.infinity.glow.game.utils.FontChanger
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.obvitia.infinity.glow.game.utils.ObjectBox
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.Date

class GlobalController : Application() {

    /**
     * Runs once per process before any activity is created, so rewardedAd is already assigned when
     * a screen first reads it.
     */
    override fun onCreate() {
        super.onCreate()
        ObjectBox.init(this)
        FontChanger.setDefaultFont(this, "MONOSPACE", "fonts/josefin.ttf")
        MobileAds.initialize(this) {}
        registerTimeStamp()
        reloadReward(this)
    }

    /**
     * Read-modify-write of the saved configuration that records the current moment as the last
     * launch time on every process start.
     */
    private fun registerTimeStamp() {
        val gameConfig = GameUtils.getGameConfigurations()
        gameConfig.lastAppLaunchDateTime = Date()
        GameUtils.saveGameConfiguration(gameConfig)
    }

    companion object {
        private var mBoundService: BackgroundMusic? = null
        private var mServiceBound = false
        var rewardedAd: RewardedAd? = null
        private var soundPlayer: MediaPlayer? = null
        private var rainSound: MediaPlayer? = null

        /**
         * The cast holds only when the application object is a GlobalController; otherwise it
         * throws ClassCastException.
         */
        fun get(context: Context): GlobalController {
            return context.applicationContext as GlobalController
        }

        private val mServiceConnection = object : ServiceConnection {
            // Only the flag is cleared here; mBoundService keeps its reference, and the music
            // methods test that reference, not the flag.
            override fun onServiceDisconnected(name: ComponentName) {
                mServiceBound = false

            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val myBinder = service as MyBinder
                mBoundService = myBinder.getService()
                mServiceBound = true
            }

        }

        /**
         * The service is both started and bound, so it keeps running apart from the binding. While
         * mBoundService is null, as before the connection callback fires or after an exception
         * here (caught and ignored), another call repeats the start and bind.
         */
        fun startBgMusic(context: Context) {
            if (mBoundService == null) {
                try {
                    val intent = Intent(context, BackgroundMusic::class.java)
                    context.startService(intent)
                    context.bindService(intent, mServiceConnection, BIND_AUTO_CREATE)
                } catch (_: Exception) {

                }
            }
        }

        fun getRewardObject(context: Context) : RewardedAd {
            //If get reward object is called then its assumed the ad was loaded
            return this.rewardedAd!!
        }

        fun reloadReward(context: Context) {
            this.rewardedAd = AdUtils.createAndLoadRewardedAd(context)
        }

        /**
         * Plays nothing when sounds are off in the saved configuration. Otherwise the previous
         * effect is stopped if still playing and then released, so only one effect player exists
         * at a time.
         */
        fun playSound(sound: Int, context: Context) {
            val gameConfig = GameUtils.getGameConfigurations()
            if (gameConfig.gameSounds) {
                //If any sound is currently being played stop it
                if (soundPlayer != null) {
                    if (soundPlayer!!.isPlaying) {
                        soundPlayer!!.stop()
                    }
                    // A player that has already finished is released as well.
                    soundPlayer!!.release()
                    soundPlayer = null
                }
                soundPlayer = MediaPlayer.create(context, sound)
                soundPlayer!!.start()
                //Reset once the sound is done playing
                soundPlayer!!.setOnCompletionListener {
                    soundPlayer!!.reset()
                }
            }
        }

        /**
         * With sounds off nothing changes, not even stopping. A player is stopped and released
         * only while it is playing, so start = false silences running rain without creating
         * another, and start = true replaces it with a looping player.
         */
        fun playRainSound(sound: Int, context: Context, start: Boolean) {
            val gameConfig = GameUtils.getGameConfigurations()
            if (gameConfig.gameSounds) {
                //If any sound is currently being played stop it
                if (rainSound != null) {
                    if (rainSound!!.isPlaying) {
                        rainSound!!.stop()
                        rainSound!!.release()
                        rainSound = null
                    }
                }
                if (start) {
                    rainSound = MediaPlayer.create(context, sound)
                    rainSound?.isLooping = true
                    rainSound!!.start()
                }
            }
        }

        fun pauseGameMusic(pause: Boolean, context: Context) {
            if(mBoundService != null) {
                mBoundService!!.pauseMusic(pause)
            }
        }

        fun resetGameMusic() {
            if(mBoundService != null) {
                mBoundService!!.playMusic()
            }
        }
    }
}
