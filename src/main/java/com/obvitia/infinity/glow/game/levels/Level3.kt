/*
 * A plain light-switch level numbered 3; completing it starts level 4.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level3 : LightSwitchLevel(3, R.layout.activity_level3, R.string.level_3_hint1, R.string.level_3_hint2, R.string.postLevel3Msg)
