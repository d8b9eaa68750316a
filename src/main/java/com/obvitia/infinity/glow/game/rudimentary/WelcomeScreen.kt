/*
 * Title screen: it starts the background music service and offers buttons for continuing, picking
 * a level and settings, each of which opens the next screen with a fade and finishes this one.
 * Continuing opens the activity for the saved levelReached, loaded by class name, or Level1 when
 * nothing is stored.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.levels.Level1
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.utils.ObjectBox

class WelcomeScreen : AppCompatActivity() {
    private var pauseMusic = true
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the layout is inflated with this theme.
        this.setTheme(R.style.FullScreen)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_screen)

        // Passes the application context, so the service binding belongs to the application rather
        // than to this activity, which finishes as soon as the player moves on.
        GlobalController.startBgMusic(GlobalController.get(this))
    }

    override fun onPause() {
        if(pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this)
    }

    fun zoomIn(view: View) {
        val animation = AnimationUtils.loadAnimation(this,R.anim.text_zoom_in)
        // Resetting and clearing first makes a repeated tap restart the zoom from the beginning.
        animation.reset()
        view.clearAnimation()
        view.startAnimation(animation)
    }

    fun openLevelManager(view: View) {
        val levelManagerActivity = Intent(this, LevelManager::class.java)
        startActivity(levelManagerActivity)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    fun startGame(view: View) {
        val levelReachedConfig = ObjectBox.boxStore.boxFor(
            GameConfigurations::class.java
        ).all
        if(levelReachedConfig.isNotEmpty()) {
            val levelReached = levelReachedConfig[0].levelReached
            // A null or blank stored level counts as level 1, as in the level picker.
            startActivity(Intent(this, if (levelReached.isNullOrEmpty()) Level1::class.java else getActivityClass(levelReached)))
        } else {
            startActivity(Intent(this, Level1::class.java))
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    fun openSettings(view: View) {
        startActivity(Intent(this, GameSettings::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    /**
     * Same lookup as in the level picker: the level_game_namespace string followed by the stored
     * level number.
     */
    private fun getActivityClass(numberTapped: String?) : Class<out AppCompatActivity> {
        val myClassLoader = this::class.java.classLoader
        return myClassLoader?.loadClass(resources.getString(R.string.level_game_namespace) + numberTapped) as Class<out AppCompatActivity>
    }
}
