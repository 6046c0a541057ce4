/*
 * Converts the push SDK's message, action, token and settings types into Gamebase data types, and
 * maps notification options in both directions. Messages and actions are rebuilt as JSON text and
 * passed to the Gamebase from factories, so those conversions can return null. Notification
 * options hold icons and sounds by resource id on one side and by resource name on the other. The
 * two private helpers at the end do that lookup against the given Context.
 */
package app.push2

import android.content.Context
import com.cynovio.android.push.message.CynoVioPushMessage
import com.pridalio.android.gamebase.result.GamebaseUtility
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import app.notification.ToastNotificationOptions
import app.notification.ToastPush
import org.json.JSONObject
import push.ReceiveSettings
import push.RegisteredToken

fun CynoVioPushMessage.toGamebasePushMessage(
    extraField: Map<String, Any> = hashMapOf(),
): PushMessage? {
    // Map plus lets entries in extraField replace SDK extras that have the same key; for example,
    // {a=1} plus {a=2} gives a=2.
    val extras = this.extras + extraField

    val jsonObject = JSONObject()
    jsonObject.put("id", this.messageId)
    if (title != null) jsonObject.put("title", this.title)
    if (body != null) jsonObject.put("body", this.body)
    // The extras are stored as a single JSON string value, not as a nested object.
    jsonObject.put("extras", JsonUtil.toJSONString(extras))

    // Returns null when the factory cannot build a message from the text.
    return PushMessage.from(jsonObject.toString())
}

fun RegisteredToken.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    val pushType = this.pushType
    val token = this.token
    // Missing optional fields become empty strings, while pushType, token and registeredDateTime
    // pass through unchanged.
    val userId = this.uid.orEmpty()
    val country = this.country.orEmpty()
    val timezone = this.timezoneId.orEmpty()
    val registeredDateTime = this.registeredDateTime
    val language = this.language.orEmpty()
    val pushAgreement = this.agreement.toGamebasePushAgreement()
    return GamebasePushTokenInfo(pushType, token, userId, country, timezone, registeredDateTime, language, pushAgreement)
}

fun ReceiveSettings.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(
        isAllowNotifications,
        isAllowAdvertisements,
        isAllowNightAdvertisements
    )
}

fun com.cynovio.android.push.listener.PushAction.toGamebasePushAction(): PushAction? {
    val jsonObject = JSONObject()
    jsonObject.put("actionType", actionType.toString())
    // The nested message goes through the same JSON path; if it fails to convert, the action is
    // built without a message key.
    val message = this.message.toGamebasePushMessage()
    // The message's string form is parsed back into an object so it nests as JSON rather than as a
    // quoted string.
    if (message != null) jsonObject.put("message", JSONObject(message.toString()))
    if (userText != null) jsonObject.put("userText", userText)
    return PushAction.from(jsonObject.toString())
}

fun GamebaseNotificationOptions.toNhnNotificationOptions(context: Context): ToastNotificationOptions {
    var options = ToastPush.getDefaultOptions(context)
    // If no SDK defaults are stored, a fresh default set is used as the base, so any field not set
    // below keeps its base value.
    if (options == null) options = ToastNotificationOptions.createDefault()

    val builder = options.toBuilder()
        .setForegroundEnabled(isForegroundEnabled)
        .setBadgeEnabled(isBadgeEnabled)
        .setPriority(priority)

    if (!smallIconName.isNullOrEmpty()) {
        val smallIconId = getResourceId(smallIconName, context, "drawable")
        // An id of 0 means the name did not resolve, and the builder then keeps the base icon.
        if (smallIconId != 0) builder.setSmallIcon(smallIconId)
    }
    if (!soundFileName.isNullOrEmpty()) {
        val soundId = getResourceId(soundFileName, context, "raw")
        if (soundId != 0) builder.setSoundResource(context, soundId)
    }

    return builder.build()
}


fun ToastNotificationOptions.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder =
        GamebaseNotificationOptions.newBuilder().enableForeground(isForegroundEnabled)
            .enableBadge(isBadgeEnabled).setPriority(priority)

    val smallIconId = smallIcon
    val smallIconName = getResourceName(smallIconId, context)
    // The icon name is left unset when the id has no resource name.
    if (smallIconName != null) {
        builder.setSmallIconName(smallIconName)
    }

    val soundUri = sound
    // The sound URI path is treated as a bare resource id once slashes are stripped; a non-numeric
    // path is skipped.
    soundUri?.path?.replace("/", "")?.toIntOrNull()?.let { soundId ->
        val soundFileName = getResourceName(soundId, context)
        if (soundFileName != null) {
            builder.setSoundFileName(soundFileName)
        }
    }
    return builder.build()
}

private fun getResourceId(name: String?, context: Context, type: String): Int {
    var resourceId = 0
    try {
        // Callers pass only non-empty names; a null name would throw here and be caught, which
        // yields 0.
        resourceId = GamebaseUtility.getResourceId(context, name!!, type)
    } catch (e: Exception) {
        // a missing or unknown resource yields 0
    }
    return resourceId
}

private fun getResourceName(id: Int, context: Context): String? {
    return GamebaseUtility.getResourceName(context, id)
}
