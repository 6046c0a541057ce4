package app.push2

import android.content.Context
import com.cynovio.android.push.message.CynoVioPushMessage
import com.pridalio.android.gamebase.result.m_2
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import org.json.JSONObject

fun CynoVioPushMessage.toGamebasePushMessage(
    extraField: Map<String, Any> = hashMapOf(),
): PushMessage? {
    // Entries in extraField override message extras with the same key, since the right-hand map
    // wins.
    val extras = this.extras + extraField

    val jsonObject = JSONObject()
    jsonObject.put("id", this.f())
    if (title != null) jsonObject.put("title", this.title)
    if (body != null) jsonObject.put("body", this.body)
    // Extras are nested as a JSON string, not as an object.
    jsonObject.put("extras", JsonUtil.toJSONString(extras))

    return PushMessage.from(jsonObject.toString())
}

fun le.r_2.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    val pushToken = this.e()
    val appKey = this.g()
    val projectId = this.h()
    val deviceId = this.c()
    val appVersion = this.f()
    val expiresAt = this.a().toString()
    val userId = this.d()
    val pushAgreement = this.b().toGamebasePushAgreement()
    return GamebasePushTokenInfo(pushToken, appKey, projectId, deviceId, appVersion, expiresAt, userId, pushAgreement)
}

fun le.b_2.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(
        c(),
        a(),
        b()
    )
}

fun com.cynovio.android.push.listener.PushAction.toGamebasePushAction(): PushAction? {
    val jsonObject = JSONObject()
    jsonObject.put("actionType", actionType.toString())
    val message = this.message.toGamebasePushMessage()
    // The message is re-parsed from its string form so it nests as an object rather than a quoted
    // string.
    if (message != null) jsonObject.put("message", JSONObject(message.toString()))
    if (userText != null) jsonObject.put("userText", userText)
    return PushAction.from(jsonObject.toString())
}

fun GamebaseNotificationOptions.toNhnNotificationOptions(context: Context): xe.b_2 {
    // Falls back to fresh default options when none are stored for this context.
    var options = xe.a_2.d(context)
    if (options == null) options = xe.b_2.l()

    val builder = options.a()
        .c(isForegroundEnabled)
        .b(isBadgeEnabled)
        .p(priority)

    // Empty or unresolved names leave the builder's current icon and sound untouched, since id 0
    // means not found.
    if (!smallIconName.isNullOrEmpty()) {
        val smallIconId = getResourceId(smallIconName, context, "drawable")
        if (smallIconId != 0) builder.q(smallIconId)
    }
    if (!soundFileName.isNullOrEmpty()) {
        val soundId = getResourceId(soundFileName, context, "raw")
        if (soundId != 0) builder.r(context, soundId)
    }

    return builder.a()
}


fun xe.b_2.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder =
        GamebaseNotificationOptions.newBuilder().enableForeground(k())
            .enableBadge(j()).setPriority(f())

    val smallIconId = g()
    val smallIconName = getResourceName(smallIconId, context)
    if (smallIconName != null) {
        builder.setSmallIconName(smallIconName)
    }

    val soundUri = h()
    // The sound URI path is treated as a bare resource id once slashes are stripped; a non-numeric
    // path makes toInt throw.
    soundUri?.path?.replace("/", "")?.toInt()?.let { soundId ->
        val soundFileName = getResourceName(soundId, context)
        if (soundFileName != null) {
            builder.setSoundFileName(soundFileName)
        }
    }
    return builder.build()
}

/**
 * Any lookup failure, including a null name, returns 0 instead of throwing.
 */
private fun getResourceId(name: String?, context: Context, type: String): Int {
    var resourceId = 0
    try {
        resourceId = m_2.a(context, name!!, type)
    } catch (e: Exception) {
        // a missing or unknown resource yields 0
    }
    return resourceId
}

private fun getResourceName(id: Int, context: Context): String? {
    return m_2.d(context, id)
}
