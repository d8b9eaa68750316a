/*
 * Plays an intro of three guardian text lines and then enables a button that leads into Level1. A
 * Runnable on a main-thread Handler calls showGuardianMessage and reposts itself every two seconds
 * while the screen is resumed. messageNumber keeps the step between calls, so after a pause the
 * sequence continues where it stopped. pauseMusic is cleared just before leaving for another game
 * screen, so the onPause that follows skips pausing the music.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.levels.Level1
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.hanks.htextview.fade.FadeTextView

class GameChallenger : AppCompatActivity() {

    // Step of the guardian message sequence
    var messageNumber = 0

    // Use a Handler to schedule a task every 2 seconds
    lateinit var mainHandler: Handler

    // Do we need to pause music?
    var pauseMusic = true

    // Shows the next guardian message and reschedules itself
    private val updateTextTask = object : Runnable {
        // The task reposts itself after every step, including step 4, which never advances. It
        // keeps firing until onPause, onBackPressed or onDestroy removes it.
        override fun run() {
            showGuardianMessage()
            mainHandler.postDelayed(this, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_challenger)

        // Created here and not at declaration. onResume posts to it, and the lifecycle runs
        // onCreate first.
        mainHandler = Handler(Looper.getMainLooper())

    }

    override fun onPause() {
        if(pauseMusic){
            GlobalController.pauseGameMusic(true, this)
        }
        // Stops the message loop while hidden. onResume posts the task again with no delay, so the
        // next step shows at once.
        mainHandler.removeCallbacks(updateTextTask)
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

    override fun onBackPressed() {
        super.onBackPressed()
        mainHandler.removeCallbacks(updateTextTask)
        // Switch the screens and update fields
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out)
        // Set before finish so the onPause that follows skips pausing the music.
        pauseMusic = false
        finish()

    }

    fun showGuardianMessage() {

        // Case 0 only advances, and case 4 never does, so it re-enables the button on every tick.
        // Example: resume at 0 s, name at 2 s, question at 4 s, challenge at 6 s, button at 8 s.
        when (messageNumber) {

            0 -> {
                messageNumber++
            }

            1 -> {
                val guardianName = findViewById<FadeTextView>(R.id.guardianName)
                val animator = guardianName.animate().alpha(1f)
                // The view fades to full opacity over 500 ms while its text animates in.
                animator.duration = 500
                findViewById<FadeTextView>(R.id.guardianName).animateText(resources.getString(R.string.guardian_name))
                messageNumber++
            }

            2 -> {
                val guardianQuestion = findViewById<FadeTextView>(R.id.guardianQuestion)
                val animator = guardianQuestion.animate().alpha(1f)
                animator.duration = 500
                findViewById<FadeTextView>(R.id.guardianQuestion).animateText(resources.getString(R.string.guardian_question))
                messageNumber++
            }

            3 -> {
                val guardianChallenge = findViewById<FadeTextView>(R.id.guardianChallenge)
                val animator = guardianChallenge.animate().alpha(1f)
                animator.duration = 500
                findViewById<FadeTextView>(R.id.guardianChallenge).animateText(resources.getString(R.string.guardian_challenge))
                messageNumber++
            }

            4 -> {
                findViewById<Button>(R.id.beginBtn).isEnabled = true
                findViewById<Button>(R.id.beginBtn).animate().alpha(1f).duration = 200
            }

        }
    }

    fun beginGame(view: View) {
        val gameConfigurations = GameUtils.getGameConfigurations()
        // The configuration is read, flagged and passed back to GameUtils before Level1 is
        // started.
        gameConfigurations.introShown = true
        GameUtils.saveGameConfiguration(gameConfigurations)
        startActivity(Intent(this, Level1::class.java))
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out)
        pauseMusic = false
        finish()
    }

}
