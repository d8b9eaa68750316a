/*
 * Shows switches for music, sounds and vibration bound to the stored game configuration, plus rows
 * that open a store rating page and a share chooser. configureSwitches reads the configuration
 * once, and each switch listener changes one field on that same object and saves it, so every save
 * carries the current values of all three toggles. The music switch also calls
 * GlobalController.resetGameMusic. pauseMusic is cleared on back navigation, so the onPause that
 * follows skips pausing music.
 */
package com.obvitia.infinity.glow.game.rudimentary

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.suke.widget.SwitchButton

class GameSettings : AppCompatActivity(), View.OnClickListener {

    private var pauseMusic: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_settings)

        // Set switch buttons
        configureSwitches()

        // Set listeners
        setListeners()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        intent = Intent(this, WelcomeScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out)
        pauseMusic = false
        finish()

    }

    override fun onPause() {
        if (pauseMusic) {
            GlobalController.pauseGameMusic(true, this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        GlobalController.pauseGameMusic(false, this)
    }

    private fun setListeners() {
        findViewById<LinearLayout>(R.id.shareGame).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rateGame).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v may be null; a null view or an unmatched id does nothing.
        when (v?.id) {
            R.id.rateGame -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=com.obvitia.infinity.glow")
                // setPackage limits this view intent to the com.android.vending app instead of any
                // handler of the link.
                i.setPackage("com.android.vending")
                startActivity(i)
            }

            R.id.shareGame -> {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TITLE, "glow")
                    putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_body))
                    type = "text/plain"
                }
                // A null title leaves the system chooser on its default heading, and the user
                // picks the target app each time.
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
        }
    }

    private fun configureSwitches() {

        //Set the switches based on the game config stored
        val gameConfigurations = GameUtils.getGameConfigurations()
        // The switches are set before their listeners are attached, so these initial values do not
        // trigger saves.
        findViewById<SwitchButton>(R.id.game_music_btn).isChecked = gameConfigurations.gameMusic
        findViewById<SwitchButton>(R.id.game_sounds_button).isChecked = gameConfigurations.gameSounds
        findViewById<SwitchButton>(R.id.game_vibration_btn).isChecked = gameConfigurations.gameVibrations

        //Listen for any change and save the configuration immediately
        findViewById<SwitchButton>(R.id.game_music_btn).setOnCheckedChangeListener { view, isChecked ->
            gameConfigurations.gameMusic = isChecked
            GameUtils.saveGameConfiguration(gameConfigurations)
            // Runs after the save and is reached only from the music switch.
            GlobalController.resetGameMusic()
        }

        findViewById<SwitchButton>(R.id.game_sounds_button).setOnCheckedChangeListener { view, isChecked ->
            gameConfigurations.gameSounds = isChecked
            GameUtils.saveGameConfiguration(gameConfigurations)
        }

        findViewById<SwitchButton>(R.id.game_vibration_btn).setOnCheckedChangeListener { view, isChecked ->
            gameConfigurations.gameVibrations = isChecked
            GameUtils.saveGameConfiguration(gameConfigurations)
        }
    }

}
