/*
 * Connects push events to the Gamebase event system when the provider is created. Three listeners
 * are registered: received messages through CynoVioPush, and clicked messages and actions through
 * ToastPush. Each listener converts its payload, serialises it to JSON and sends it to all
 * Gamebase event handlers under its own event name. After that, notification options stored in
 * preferences, if present, become ToastPush's defaults. The provider serves no data, and its query
 * and modification methods return null or zero.
 */
package com.pridalio.android.gamebase.push

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.annotation.Keep

import app.notification.ToastPush
import app.push2.toGamebasePushAction
import app.push2.toGamebasePushMessage
import app.push2.toNhnNotificationOptions

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

import push.CynoVioPush

/**
 * CynoVioPush 초기화를 위한 ContentProvider.
 *
 */
@Keep
internal class GamebasePushInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // 푸시 메시지 수신 리스너
        CynoVioPush.addMessageReceiveListener { message, isForeground ->
            val gamebasePushMessage = message.toGamebasePushMessage(HashMap<String, Any>() + ("isForeground" to isForeground))
            // If conversion yields null, the event is still sent, with null as its JSON string.
            val jsonString = gamebasePushMessage?.toJsonString()
            GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage("pushReceivedMessage", jsonString))
        }

        // 푸시 메시지 클릭 리스너
        ToastPush.addClickListener { message ->
            val gamebasePushMessage = message.toGamebasePushMessage()
            // As with received messages, a null conversion result still sends the event with null
            // data.
            GamebaseEventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "pushClickMessage",
                    gamebasePushMessage?.toJsonString()
                )
            )
        }

        // 푸시 메시지 액션 수신 리스너
        ToastPush.addReceiveListener { action ->
            val gamebasePushAction = action.toGamebasePushAction()
            GamebaseEventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "pushClickAction",
                    gamebasePushAction?.toJsonString()
                )
            )
        }

        // 저장된 알림 옵션을 기본 옵션으로 적용
        setNotificationOptions()

        // Returns false after the listeners are registered and the options are applied.
        return false
    }

    private fun setNotificationOptions() {
        // When context is null, no stored options are applied.
        context?.let { context ->
            val notificationOptions = PreferencesUtil.getString(
                "gamebase.push.notification.options",
                null
            )

            // A missing or empty stored string returns from setNotificationOptions and leaves
            // ToastPush's defaults untouched.
            if (notificationOptions.isNullOrEmpty()) {
                return
            }
            // Exceptions from parsing or applying the options are not caught here, so they
            // propagate out of onCreate.
            val options = GamebaseNotificationOptions.from(notificationOptions)
            ToastPush.setDefaultOptions(context, options.toNhnNotificationOptions(context))
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
