/*
 * Level picker screen: on creation it marks the buttons for levels beyond the saved levelReached
 * as locked, and a tap either opens that level's activity, found by class name, or shows a shared
 * locked toast. Saved progress is read from the first GameConfigurations record each time, and a
 * missing record or blank value counts as level 1. pauseMusic is cleared before any in-app
 * navigation, so onPause leaves the background music playing across the hand-off.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.utils.ObjectBox

class LevelManager : AppCompatActivity() {
    private var toast: Toast? = null
    /**
     * True while leaving this screen should pause the music; it is cleared just before navigating
     * to another screen.
     */
    private var pauseMusic = true
    private fun setLockUnlockStatus() {
        var button: Button
        val levelReachedConfig = ObjectBox.boxStore.boxFor(
            GameConfigurations::class.java
        ).all
        var levelReached: String? = "1"
        if (levelReachedConfig.isNotEmpty()) {
            levelReached = levelReachedConfig[0].levelReached
            if(levelReached.isNullOrEmpty()) {
                levelReached = "1"
            }
        }
        // Buttons are found by the resource names btn_2 to btn_25, so btn_1 is never locked here.
        // Labels and the stored value must parse as integers. With levelReached "5", btn_6 (label
        // 6) gets the locked background and btn_5 keeps its own.
        for (i in 2..25) {
            val mResourceName = "btn_$i"
            button = findViewById<Button>(
                resources.getIdentifier(
                    mResourceName,
                    "id",
                    packageName
                )
            )
            if (button.text.toString().toInt() > levelReached!!.toInt()) {
                button.background = ContextCompat.getDrawable(this, R.drawable.button_locked)
            }
            button.isSoundEffectsEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_manager)
        setLockUnlockStatus()
        toast =
            Toast.makeText(this,R.string.level_locked, Toast.LENGTH_SHORT)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        toast?.cancel()
        // setIntent replaces this activity's stored intent, so the intent property below is the
        // new WelcomeScreen one.
        setIntent(Intent(this, WelcomeScreen::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    /**
     * A level is unlocked when the button's label is at most the stored level: with "3" stored,
     * tapping 3 opens that level and tapping 4 shows the toast.
     */
    fun launchLevel(view: View) {
        val tappedButton = view as Button
        val numberTappedByUser = tappedButton.text.toString()
        val levelReachedConfig = ObjectBox.boxStore.boxFor(GameConfigurations::class.java).all
        // Mirrors the lock check: with no stored value, or a blank one, only the label "1" opens.
        if(levelReachedConfig.isNotEmpty() && !levelReachedConfig[0].levelReached.isNullOrEmpty()) {
            val levelReached = levelReachedConfig[0].levelReached!!
            if (numberTappedByUser.toInt() <= levelReached.toInt()) {
                openLevel(numberTappedByUser)
            } else {
                toast?.show()
            }
        } else {
            if(numberTappedByUser.equals("1", ignoreCase = true)) {
                openLevel(numberTappedByUser)
            } else {
                toast?.show()
            }
        }
    }

    private fun openLevel(numberTappedByUser: String?) {
        toast?.cancel()
        setIntent(Intent(this, getActivityClass(numberTappedByUser)))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    /**
     * The class name is the level_game_namespace string with the number appended; loadClass throws
     * ClassNotFoundException when no such class exists.
     */
    private fun getActivityClass(numberTapped: String?) : Class<out AppCompatActivity> {
        val myClassLoader = this::class.java.classLoader
        return myClassLoader?.loadClass(resources.getString(R.string.level_game_namespace) + numberTapped) as Class<out AppCompatActivity>
    }

    override fun onPause() {
        if(pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    /**
     * Always resumes the music, whichever screen paused it.
     */
    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this)
    }
}
