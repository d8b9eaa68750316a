/*
 * A plain light-switch level numbered 15; completing it starts level 16.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level15 : LightSwitchLevel(15, R.layout.activity_level15, R.string.level_15_hint1, R.string.level_15_hint2, R.string.postLevel15Msg)
