/*
 * A plain light-switch level numbered 10; completing it starts level 11.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level10 : LightSwitchLevel(10, R.layout.activity_level10, R.string.level_10_hint1, R.string.level_10_hint2, R.string.postLevel10Msg)
