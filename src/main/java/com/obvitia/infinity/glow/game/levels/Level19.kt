/*
 * A plain light-switch level numbered 19; completing it starts level 20.
 */
package com.obvitia.infinity.glow.game.levels

import com.obvitia.infinity.glow.R

class Level19 : LightSwitchLevel(19, R.layout.activity_level19, R.string.level_19_hint1, R.string.level_19_hint2, R.string.postLevel19Msg)
