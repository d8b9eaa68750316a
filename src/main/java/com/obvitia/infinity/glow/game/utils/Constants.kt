/*
 * Compile-time identifiers for the game service and the rewarded ad unit.
 */
package com.obvitia.infinity.glow.game.utils

class Constants {
    companion object {
        const val UNITY_GAME_ID = "0000000"
        const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
