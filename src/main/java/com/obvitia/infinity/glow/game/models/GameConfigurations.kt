/*
 * Holds one mutable record of player progress and preferences: level reached, intro and
 * instruction flags, music, sound and vibration toggles, and two timestamps; every field has a
 * default, so a no-argument instance is complete.
 */
package com.obvitia.infinity.glow.game.models

import java.util.Date

data class GameConfigurations(var id: Long = 0, var levelReached: String? = "1",
                              var hintNeedsAdShown: Boolean = false, var gameMusic: Boolean = true,
                              var gameSounds: Boolean = true, var gameVibrations: Boolean = true,
                              var restartIntimationTS: Date? = null, var lastAppLaunchDateTime: Date? = null,
                              var introShown: Boolean = false, var adLoadFailed: Boolean = false,
                              var phaseOneCompleted: Boolean = false, var gameInstructionsShown: Boolean = false)
