/*
 * A plain light-switch level numbered 20; completing it starts level 21.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level20 : LightSwitchLevel(20, R.layout.activity_level20, R.string.level_20_hint1, R.string.level_20_hint2, R.string.postLevel20Msg)
