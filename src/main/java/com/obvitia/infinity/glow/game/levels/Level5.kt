/*
 * A plain light-switch level numbered 5; completing it starts level 6.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level5 : LightSwitchLevel(5, R.layout.activity_level5, R.string.level_5_hint1, R.string.level_5_hint2, R.string.postLevel5Msg)
