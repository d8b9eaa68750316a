package com.obvitia.infinity.glow.game.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.utils.GameUtils

/**
 * Plays the looping sound track while the game runs. Every action checks the gameMusic option
 * first, so nothing plays, pauses or stops while music is switched off.
 */
class BackgroundMusic : Service() {

    private var musicPlayer: MediaPlayer? = null
    private var binder: IBinder = MyBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        playMusic()
        // The system does not recreate this service after killing it, so music resumes only on the
        // next explicit start.
        return START_NOT_STICKY
    }

    fun pauseMusic(pause: Boolean) {
        if (pause) pauseBgMusic(true) else pauseBgMusic(false)
    }

    private fun pauseBgMusic(pause: Boolean) {
        val gameConfigs = GameUtils.getGameConfigurations()
        if (gameConfigs.gameMusic) {
            if (pause) {
                musicPlayer?.pause()
            } else if (!pause) {
                if (musicPlayer != null) {
                    /*if it was paused => play it again*/
                    if (!musicPlayer?.isPlaying!!)
                        musicPlayer?.start()
                }
            }
        }
    }

    override fun onDestroy() {
        stopMusic()
        // With the music option off stopMusic leaves the player alone; it is released all the same.
        musicPlayer?.release()
        musicPlayer = null
        super.onDestroy()
    }

    private fun stopMusic() {
        val gameConfigs = GameUtils.getGameConfigurations()
        // With the music option off, the player is neither stopped nor released here; onDestroy
        // still releases it.
        if (gameConfigs.gameMusic) {
            if (musicPlayer != null) {
                musicPlayer!!.stop()
                musicPlayer!!.release()
                musicPlayer = null
            }
        }
    }

    fun playMusic() {
        val gameConfigs = GameUtils.getGameConfigurations()
        if (gameConfigs.gameMusic) {
            // A playing or paused player is released before being replaced by the new one.
            if (musicPlayer != null) {
                musicPlayer!!.stop()
                musicPlayer!!.release()
            }
            // create() returns null when the resource cannot be prepared, so later calls use safe
            // access.
            musicPlayer = MediaPlayer.create(this, R.raw.sound_track)
            musicPlayer?.isLooping = true
            musicPlayer?.start()
        } else { //the game music option is off => stop the music
            if (musicPlayer != null) {
                musicPlayer!!.stop()
                musicPlayer!!.release()
                musicPlayer = null
            }
        }
    }

    /**
     * Lets a bound client call pauseMusic and playMusic directly on this service instance.
     */
    inner class MyBinder : Binder() {

        internal fun getService(): BackgroundMusic {
            return this@BackgroundMusic
        }
    }
}
