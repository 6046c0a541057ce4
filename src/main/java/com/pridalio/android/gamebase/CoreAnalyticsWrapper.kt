/*
 * Static entry points that pass game user data and level-up data to the core analytics object
 * after checking that Gamebase is initialized. Each call logs a warning and drops the data when
 * Gamebase is not initialized, the data is null, or the core has no analytics instance.
 */
package com.pridalio.android.gamebase

import gamebase.analytics.GamebaseAnalytics
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.log.Logger

class CoreAnalyticsWrapper {
    companion object {
        private const val TAG = "GamebaseCoreAnalyticsStaticWrapper"

        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun setGameUserData(data: GameUserData?) {
            // When the core is not initialized, the call returns early and the data is discarded
            // rather than kept for later.
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(
                    TAG,
                    "setGameUserData() : Gamebase is not initialized. Please initialize Gamebase first."
                )
                return
            }

            // The analytics instance is looked up only for non-null data; a null from either side
            // leads to the same warning.
            val gamebaseAnalytics: GamebaseAnalytics? = data?.let {
                GamebaseCore.getInstance().gamebaseAnalytics
            }
            if (data == null || gamebaseAnalytics == null) {
                // Despite its wording, this warning also covers a missing analytics instance.
                Logger.w(TAG, "setGameUserData() : userData is null")
            } else {
                gamebaseAnalytics.setGameUserData(data)
            }
        }

        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun traceLevelUp(data: LevelUpData?) {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(
                    TAG,
                    "traceLevelUp() : Gamebase is not initialized. Please initialize Gamebase first."
                )
                return
            }

            val gamebaseAnalytics: GamebaseAnalytics? = data?.let {
                GamebaseCore.getInstance().gamebaseAnalytics
            }
            if (data == null || gamebaseAnalytics == null) {
                Logger.w(TAG, "traceLevelUp() : levelUpData should not be null.")
            } else {
                // traceLevelUp forwards the data through setLevelUpData; no other work happens
                // here.
                gamebaseAnalytics.setLevelUpData(data)
            }
        }
    }
}
