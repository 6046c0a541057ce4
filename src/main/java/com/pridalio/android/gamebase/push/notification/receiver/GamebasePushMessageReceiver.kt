/*
 * Decides whether an incoming push payload is shown as a notification. Rules come from application
 * metadata: a message is dropped if any mandatory key is missing from its extras or any
 * blacklisted key is present. A message that passes is always handed to notify when the app is in
 * the background. In the foreground it is shown only when the stored ToastPush default options, or
 * freshly created defaults, have foreground enabled.
 */
package com.pridalio.android.gamebase.push.notification.receiver

import android.content.Context
import android.content.pm.PackageManager

import androidx.annotation.Keep

import app.notification.ToastNotificationOptions
import app.notification.ToastPush

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker

import push.BasePushReceiver

import push2.PushPayload

@Keep
open class GamebasePushMessageReceiver : BasePushReceiver() {

    override fun onMessageReceived(context: Context, remoteMessage: PushPayload) {
        var mandatoryRules: Iterable<String> = emptyList()
        var blacklistRules: Iterable<String> = emptyList()
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            // Values are split on commas without trimming, so "a,b" gives the rules "a" and "b".
            // If metaData is null, the exception is caught and both lists stay empty.
            mandatoryRules = bundle.getString(KEY_MANDATORY)?.let { it.split(",") } ?: emptyList()
            blacklistRules = bundle.getString(KEY_BLACKLIST)?.let { it.split(",") } ?: emptyList()
        } catch (e: Exception) {
            // 메타데이터를 읽지 못하면 규칙 없이 진행한다.
        }

        // Mandatory rules are checked before blacklist rules, and the first rule that fails ends
        // processing without notifying.
        try {
            for (mandatoryRule in mandatoryRules) {
                // An empty metadata string splits into one empty rule, so the extras must then
                // contain an empty key.
                if (!remoteMessage.message.extras.containsKey(mandatoryRule)) {
                    Logger.i(
                        TAG, "Ignore notification " +
                                "because mandatory item " +
                                "'$mandatoryRule' does not exist in message.extras."
                    )
                    return
                }
            }
            for (blacklistRule in blacklistRules) {
                if (remoteMessage.message.extras.containsKey(blacklistRule)) {
                    Logger.i(TAG, "Ignore notification by blacklist '$blacklistRule'")
                    return
                }
            }
        } catch (e: Exception) {
            // 규칙 검사 중 오류가 나면 알림 처리를 계속한다.
        }

        Logger.i(TAG, "Received message : ${remoteMessage.message}")

        // Any state not reported as foreground is treated as background, and the message is shown.
        if (!ActivityLifecycleTracker.isInForeground()) {
            Logger.v(TAG, "Notify remote message : background")
            notify(context, remoteMessage)
            return
        }

        // Falls back to createDefault when no default options are stored.
        val options = ToastPush.getDefaultOptions(context) ?: ToastNotificationOptions.createDefault()

        if (options.isForegroundEnabled) {
            Logger.v(TAG, "Notify remote message : foreground + isForegroundEnabled(true)")
            notify(context, remoteMessage)
        } else {
            Logger.v(TAG, "Ignore remote message : foreground")
        }
    }

    companion object {

        private const val KEY_MANDATORY = "com.calrilia.sdk.push.receiver.notify_rule_mandatory"
        private const val KEY_BLACKLIST = "com.calrilia.sdk.push.receiver.notify_rule_blacklist"

        private const val TAG = "GamebasePushMessageReceiver"
    }
}
