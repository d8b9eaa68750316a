/*
 * A plain light-switch level numbered 17; completing it starts level 18.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level17 : LightSwitchLevel(17, R.layout.activity_level17, R.string.level_17_hint1, R.string.level_17_hint2, R.string.postLevel17Msg)
