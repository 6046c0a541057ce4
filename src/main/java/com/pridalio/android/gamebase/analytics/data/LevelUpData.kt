package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

/**
 * This class contains information of user level up data.
 * @property userLevel Represents a user's level.
 * @property levelUpTime Represents the level up time. It should be positive value.
 */
class LevelUpData public constructor(userLevel: Int, levelUpTime: Long) : ValueObject() {
   public var userLevel: Int

   public var levelUpTime: Long

   /**
    * A negative levelUpTime is only logged as a warning; the value is still stored and reported
    * unchanged.
    */
   init {
      this.userLevel = userLevel
      this.levelUpTime = levelUpTime
      if (levelUpTime < 0L) {
         Logger.w(TAG, "levelUpTime should be positive value.")
      }

   }

   /**
    * The time goes out under the key "levelUp", not "levelUpTime".
    */
   public fun toMap(): MutableMap<String, Any> {
      val properties: MutableMap<String, Any> = mutableMapOf(
         "userLevel" to this.userLevel, "levelUp" to this.levelUpTime
      )
      return properties
   }

   companion object {
      private const val TAG: String = "LevelUpData"
   }
}
