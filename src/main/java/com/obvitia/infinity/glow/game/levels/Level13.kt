/*
 * A plain light-switch level numbered 13; completing it starts level 14.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level13 : LightSwitchLevel(13, R.layout.activity_level13, R.string.level_13_hint1, R.string.level_13_hint2, R.string.postLevel13Msg)
