/*
 * Ending screen that marks phase one completed in the saved configuration and then reveals three
 * messages one after another. updateTextTask reposts itself every 2 seconds while the screen is
 * resumed, and each run advances showGuardianMessage by one step. onPause and onDestroy remove the
 * task and onResume posts it again, so messageNumber carries over and the sequence continues where
 * it stopped.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.hanks.htextview.fade.FadeTextView

class TheEnd : AppCompatActivity() {
    lateinit var mainHandler: Handler
    /**
     * Step counter for showGuardianMessage: 0 is an empty first tick, 1 to 3 each fade in one
     * text, and from 4 on no branch matches, so later runs do nothing while the task keeps
     * reposting.
     */
    var messageNumber = 0
    var pauseMusic = true
    private val updateTextTask = object : Runnable {
        override fun run() {
            showGuardianMessage()
            mainHandler.postDelayed(this, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_the_end)
        mainHandler = Handler(Looper.getMainLooper())
        // Runs on every creation; setting the flag again leaves the same result.
        savePhaseOneEndCounter()
    }

    private fun savePhaseOneEndCounter() {
        val gameConfigs = GameUtils.getGameConfigurations()
        gameConfigs.phaseOneCompleted = true
        GameUtils.saveGameConfiguration(gameConfigs)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        mainHandler.removeCallbacks(updateTextTask)
        setIntent(Intent(this, WelcomeScreen::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

    fun showGuardianMessage() {
        when(messageNumber) {
            0 -> {
                messageNumber++
            }
            1 -> {
                // Each step fades its view to full opacity over 1000 ms while the text animates
                // in; counting from onResume, the texts appear at about 2, 4 and 6 seconds.
                val animationUser = findViewById<FadeTextView>(R.id.userAlpha).animate().alpha(1F)
                animationUser.duration = 1000
                findViewById<FadeTextView>(R.id.userAlpha).animateText(resources.getString(R.string.user_praise))
                messageNumber++
            }
            2 -> {
                val animationCongrats = findViewById<FadeTextView>(R.id.beg_end_quote).animate().alpha(1F)
                animationCongrats.duration = 1000
                findViewById<FadeTextView>(R.id.beg_end_quote).animateText(resources.getString(R.string.congratulations))
                messageNumber++
            }
            3 -> {
                val animationCongrats = findViewById<FadeTextView>(R.id.guardianCongratulation).animate().alpha(1F)
                animationCongrats.duration = 1000
                findViewById<FadeTextView>(R.id.guardianCongratulation).animateText(resources.getString(R.string.beg_end))
                messageNumber++
            }
        }
    }

    override fun onPause() {
        mainHandler.removeCallbacks(updateTextTask)
        if(pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mainHandler.post(updateTextTask)
        GlobalController.pauseGameMusic(false, this)
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(updateTextTask)
        super.onDestroy()
    }
}
