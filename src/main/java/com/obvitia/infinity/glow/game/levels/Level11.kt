/*
 * A plain light-switch level numbered 11; completing it starts level 12.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level11 : LightSwitchLevel(11, R.layout.activity_level11, R.string.level_11_hint1, R.string.level_11_hint2, R.string.postLevel11Msg)
