/*
 * A plain light-switch level numbered 21; completing it starts level 22.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level21 : LightSwitchLevel(21, R.layout.activity_level21, R.string.level_21_hint1, R.string.level_21_hint2, R.string.postLevel21Msg)
