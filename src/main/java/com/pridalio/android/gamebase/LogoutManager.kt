/*
 * Turns logged-out signals into a local logout plus a "loggedOut" event. Both entry points lead to
 * notifyLoggedOut, which acts only when the code equals LOGGED_OUT. It runs an internal logout
 * that keeps the token and skips the IdP logout. It then builds a JSON payload with a message and
 * an optional serialized error, notifies all event handlers, and passes the same payload to the
 * internal report when one exists.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import guest.auth.toClientError
import org.json.JSONObject

internal object LogoutManager {
    @JvmStatic
    fun notifyLoggedOutError(e: GamebaseException?) {
        // Null is ignored; for a non-null error, its code decides whether anything happens.
        if (e == null) return
        notifyLoggedOut(e.code, e.message, e)
    }

    @JvmStatic
    fun onHeartbeat(response: WebSocketResponse?) {
        // The code is always LOGGED_OUT here, so every heartbeat call leads to a logout; a null
        // response only means no error is attached.
        notifyLoggedOut(
            LOGGED_OUT, null,
            response?.let { it.toClientError(DOMAIN, "heartbeat") }
        )
    }

    private fun notifyLoggedOut(resultCode: Int, resultMessage: String?, e: GamebaseException?) {
        if (resultCode != LOGGED_OUT) return

        val extraParams = HashMap<String, Boolean>()
        extraParams["skip_expire_gamebase_token"] = true // Do not expire token.
        extraParams["skip_idp_logout"] = true
        extraParams["is_internal_call"] = true
        // The logout runs before handlers are told, so they observe the already logged-out state.
        GamebaseAuth.getInstance().logout(null, extraParams.toMap(), GamebaseCore.getInstance().internalReport, null)

        var message = resultMessage
        // A null or empty message is replaced by the default text for the LOGGED_OUT code.
        if (message.isNullOrEmpty()) {
            message = GamebaseError.newErrorMessage(LOGGED_OUT)
        }

        val jsonObject = JSONObject()
        val jsonObjectExtras = linkedMapOf<String, String>()
        try {
            jsonObject.put("message", message)
            e?.let {
                jsonObjectExtras["error"] = it.toJsonString()
            }
            // "extras" is added only when an error was supplied, so a heartbeat with a null
            // response sends just the message.
            if (!jsonObjectExtras.isEmpty()) {
                jsonObject.put("extras", JsonUtil.toJSONString(jsonObjectExtras))
            }
        } catch (exception: Exception) {
        }

        val message2 = GamebaseEventMessage("loggedOut", jsonObject.toString())
        GamebaseEventHandlerManager.notifyAllHandlers(message2)

        Logger.w(TAG, "Gamebase Event Handler(Logged Out) : $e")

        // The report is built from the same payload string the handlers received and is skipped
        // when internalReport is null.
        GamebaseCore.getInstance().internalReport?.reportLoggedOut(
            GamebaseEventLoggedOutData.from(message2.data)
        )

    }

    private const val LOGGED_OUT = 3011
    private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseLogoutManager"
    private const val TAG = "GamebaseLogoutManager"
}
