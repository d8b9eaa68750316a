/*
 * Level 1 sets up as a normal light-switch level once the intro is marked shown. Before that, it
 * opens GameChallenger and finishes without setting any layout.
 */
package com.obvitia.infinity.glow.game.levels

import android.content.Intent

import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.rudimentary.GameChallenger
import com.obvitia.infinity.glow.game.utils.GameUtils

class Level1 : LightSwitchLevel(1, R.layout.activity_level1, R.string.level_1_hint1, R.string.level_1_hint2, R.string.postLevel1Msg) {

    override fun setUpLevel() {
        if (GameUtils.getGameConfigurations().introShown) {
            super.setUpLevel()
            return
        }
        startActivity(Intent(this, GameChallenger::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Keeps onPause from pausing the music during the hand-off.
        pauseMusic = false
        finish()
    }
}
