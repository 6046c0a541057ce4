package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * This class contains information of user custom data.
 * @property channelId (Optional) Channel ID of the user.
 * @property characterId (Optional) Character ID of the user.
 * @property classId (Optional) Class ID of the user.
 * @property userLevel Represents a user's level.
 */
class GameUserData public constructor(@JvmField public var userLevel: Int) : ValueObject() {
   @JvmField
   public var channelId: String? = null

   @JvmField
   public var characterId: String? = null

   @JvmField
   public var classId: String? = null

   /**
    * Overwrites userLevel always, but a null or empty string in the incoming data keeps this
    * object's current value instead of clearing it.
    */
   public fun mergeWith(userData: GameUserData) {
      this.userLevel = userData.userLevel
      var value: String? = userData.channelId
      if (!value.isNullOrEmpty()) {
         this.channelId = userData.channelId
      }

      value = userData.characterId
      if (!value.isNullOrEmpty()) {
         this.characterId = userData.characterId
      }

      value = userData.classId
      if (!value.isNullOrEmpty()) {
         this.classId = userData.classId
      }

   }

   public fun toMap(): MutableMap<String, Any> {
      // userLevel is always present; the string fields are added only when non-empty, so e.g.
      // channelId "" yields just {userLevel=3}.
      val properties: MutableMap<String, Any> = mutableMapOf("userLevel" to this.userLevel)
      if (!this.channelId.isNullOrEmpty()) {
         properties["channelId"] = this.channelId!!
      }

      if (!this.characterId.isNullOrEmpty()) {
         properties["characterId"] = this.characterId!!
      }

      if (!this.classId.isNullOrEmpty()) {
         properties["classId"] = this.classId!!
      }

      return properties
   }
}
