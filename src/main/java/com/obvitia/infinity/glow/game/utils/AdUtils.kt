/*
 * Builds a rewarded ad for the configured ad unit and starts loading it. The object is returned at
 * once, while loading finishes later. A failed load is recorded by setting adLoadFailed in the
 * stored game configuration.
 */
package com.obvitia.infinity.glow.game.utils

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdUtils {
    companion object {
        fun createAndLoadRewardedAd(context: Context): RewardedAd {
            val rewardedAd =
                RewardedAd(context, Constants.AD_UNIT_ID)
            val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                }

                // Reads the stored configuration, sets the flag and writes it back, so the failure
                // is kept after this callback returns.
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    val gameConfigs = GameUtils.getGameConfigurations()
                    gameConfigs.adLoadFailed = true
                    GameUtils.saveGameConfiguration(gameConfigs)
                }
            }
            rewardedAd.loadAd(
                AdRequest.Builder().build(),
                adLoadCallback
            )
            return rewardedAd
        }
    }
}
