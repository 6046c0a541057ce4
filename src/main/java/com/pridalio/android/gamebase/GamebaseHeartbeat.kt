/*
 * Keeps a heartbeat request going over the WebSocket while a user is logged in and the app is in
 * the foreground. Auth token updates and foreground or background callbacks start or stop a single
 * coroutine job, and the presence of that job is the started state. The job first waits out
 * whatever is left of the interval since the last send, then sends a HeartbeatRequest about every
 * two minutes. Responses with certain result codes become ObserverData, which goes to the
 * ObserverManager and to registered data listeners; one code goes to LogoutManager instead.
 */
package com.pridalio.android.gamebase

import android.util.Log
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.StringUtil
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import app.websocket.WebSocketClient
import authlistener.ExtendedAuthListener
import observers.ObserverDataListener
import observers.ObserverListener
import gamebase.analytics.LifecycleTracker
import gamebase.analytics.ObserverManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import requests.HeartbeatRequest
import java.util.concurrent.CopyOnWriteArraySet

/**
 * WebSocket을 통한 Heartbeat 요청을 담당하는 클래스.
 */
class GamebaseHeartbeat internal constructor(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val observerManager: ObserverManager
) : ExtendedAuthListener, ActivityLifecycleTracker.LifecycleListener {

    /**
     * These hold the latest credentials from onAuthTokenUpdate, and requestHeartbeat reads them on
     * every tick, so a token update reaches the next send even without a restart.
     */
    private var authToken: AuthToken? = null
    private var deviceId: String? = null
    private var extraInfo: String? = null

    /**
     * Wall-clock time of the last send, used only to size the first delay of a new schedule; 0
     * makes the next schedule send immediately.
     */
    private var lastHeartbeatTime: Long = 0
    private var heartbeatJob: Job? = null
    /**
     * A copy-on-write set lets listeners be added or removed while notifyListeners is iterating,
     * and a listener added twice is stored once.
     */
    private val listeners: CopyOnWriteArraySet<ObserverListener> = CopyOnWriteArraySet<ObserverListener>()

    init {
        Logger.v(TAG, "init()")
        resetHeartbeatTime()
        if (isStarted) {
            stop()
        }
    }

    override fun onAuthTokenUpdate(authToken: AuthToken, deviceId: String?, extraInfo: String?) {
        val prevAccessToken = this.authToken?.accessToken
        this.authToken = authToken
        this.deviceId = deviceId
        this.extraInfo = extraInfo

        // If userId, accessToken or deviceId is missing, for example after logout, the schedule is
        // stopped.
        if (hasValidToken(authToken) && this.deviceId != null) {
            val currAccessToken = this.authToken?.accessToken
            // 이미 Heartbeat 전송 스케쥴이 돌고 있는 상태에서 새로운 액세스 토큰이 받아졌을 때
            // 스케쥴을 다시 시작하여 곧바로 새로운 액세스 토큰으로 Heartbeat를 전송한다.
            if (isStarted && !currAccessToken.equals(prevAccessToken, ignoreCase = true)) {
                // Only a changed token triggers a restart, and the comparison ignores case, so a
                // token that differs only in case keeps the running schedule.
                stop()
                resetHeartbeatTime()
            }

            start()
        } else {
            stop()
        }
    }

    private fun hasValidToken(token: AuthToken?): Boolean {
        return token != null && token.userId != null && token.accessToken != null
    }

    override fun onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()")
        start()
    }

    override fun onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()")
        stop()
    }

    /**
     * Returns early when a job already exists, so repeated token updates or foreground events
     * never start a second loop. deviceId is not checked here; requestHeartbeat skips sending
     * without it.
     */
    private fun start() {
        if (isStarted) {
            Logger.v(TAG, "start(): Already started.")
            return
        }

        Logger.d(TAG, "start()")
        if (hasValidToken(authToken).not()) {
            Logger.d(TAG, "Login is required.")
            return
        }

        startSchedule()
    }

    private fun stop() {
        Logger.d(TAG, "stop()")
        stopSchedule()
    }

    fun cleanUp() {
        Logger.v(TAG, "cleanUp()")
        stop()
        // This undoes the registration made in startSchedule. Calling stop alone would leave the
        // lifecycle listener in place, so a later foreground event would restart the schedule.
        LifecycleTracker.instance.removeListener(this)
    }

    private val isStarted: Boolean
        get() = heartbeatJob != null

    private fun startSchedule() {
        Logger.d(TAG, "startSchedule()")

        // Registering here means that once a schedule has started, foreground and background
        // events drive it.
        LifecycleTracker.instance.addListener(this)

        // 마지막 전송 시점을 기준으로 약 2분 주기로 Heartbeat 요청을 전송한다.
        val currentTime = System.currentTimeMillis()
        // For example, if the last send was 30,000 ms ago, the delay is 120,200 - 30,000 = 90,200
        // ms. With lastHeartbeatTime at 0 the result is negative and is clamped to 0.
        var initialDelay = HEARTBEAT_SEND_INTERVAL - (currentTime - lastHeartbeatTime)
        if (initialDelay < 0) {
            initialDelay = 0
        }

        heartbeatJob = CoroutineLauncher.launchNamed("startHeartbeatSchedule") {
            delay(initialDelay)

            // The loop runs until stopSchedule cancels the job, and every send after the first
            // waits HeartbeatInterval (120,000 ms).
            while (true) {
                requestHeartbeat()

                delay(HeartbeatInterval)
            }
        }
    }

    private fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        if (heartbeatJob != null) {
            heartbeatJob?.cancel()
        }
        // Clearing the reference is what isStarted reads as stopped.
        heartbeatJob = null
    }

    fun addListener(listener: ObserverListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ObserverListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners(data: ObserverData) {
        for (listener in listeners) {
            if (listener is ObserverDataListener) {
                listener.onObserverData(data)
            }
        }
    }

    /**
     * 등록된 모든 리스너를 삭제한다.
     */
    fun clearListeners() {
        listeners.clear()
    }

    private fun requestHeartbeat() {
        Logger.d(TAG, "requestHeartbeat()")

        // userId, accessToken, deviceId가 모두 있어야 Heartbeat를 요청할 수 있다.
        val userId = authToken?.userId
        val accessToken: String? = authToken?.accessToken
        // Returning here leaves lastHeartbeatTime unchanged, and the loop tries again on the next
        // tick.
        if (userId == null || accessToken == null || deviceId == null) {
            Logger.d(TAG, "Login is required.")
            return
        }

        val request = HeartbeatRequest(userId, accessToken, deviceId!!, extraInfo ?: "")
        gamebaseWebSocket.request(request) { requestor: WebSocketClient?, response: WebSocketResponse?, exception: GamebaseException? ->
            handleHeartbeatResponse(response, exception)
        }

        // The time is stamped when the request is handed off, not when the response arrives, so a
        // failed request still counts toward the interval.
        lastHeartbeatTime = System.currentTimeMillis()
    }

    private fun resetHeartbeatTime() {
        lastHeartbeatTime = 0
    }

    private fun handleHeartbeatResponse(response: WebSocketResponse?, exception: GamebaseException?) {
        // A socket error is only logged and produces no observer data.
        if (exception != null) {
            Logger.v(TAG, "Request heartbeat socket error: " + Log.getStackTraceString(exception))
            return
        }

        Validate.requireNonNull(response, "response")
        if (response!!.isSuccessful) {
            Logger.v(TAG, "Request heartbeat successful.")
        } else {
            Logger.v(TAG, "Request heartbeat failed (" + response.getJson() + ")")
        }

        val statusCode = response.getResultCode()
        // -1 means no notification is sent, and only the two branches below change it.
        var externalErrorCode = -1
        val errorInternalCode = GamebaseError.newClientErrorCode(statusCode, "")
        var errorMessage: String? = null
        when (statusCode) {
            -4010205 -> {
                externalErrorCode = errorInternalCode
                errorMessage = "YOU ARE BANNED USER."
                try {
                    val gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage()
                    // If the lookup throws, the English message set just above is kept.
                    errorMessage = gamebaseLanguage.getLocalizedStringValue("ban_user_message")
                } catch (e: Exception) {
                    // Ignore exceptions.
                }
            }
            -4010204 -> {
                externalErrorCode = errorInternalCode
            }
            -4010003 -> {
                // This code is passed to LogoutManager and skips the observer notification below.
                LogoutManager.onHeartbeat(response)
                return
            }
        }

        if (externalErrorCode != -1) {
            val observerDataBuilder: ObserverData.Builder = ObserverData.Builder("heartbeat")
                .setCode(externalErrorCode)
            if (StringUtil.isNullOrEmpty(errorMessage).not()) {
                observerDataBuilder.setMessage(errorMessage)
            }
            val data = observerDataBuilder.build()

            observerManager.onData(data)
            notifyListeners(data)
        }
    }

    companion object {
        private val TAG = "GamebaseHeartbeat"

        private const val HEARTBEAT_SEND_INTERVAL: Long = 120200L

        private const val HEARTBEAT_SEND_INTERVAL_OFFSET: Long = 200L

        /**
         * The interval is 120,200 - 200 = 120,000 ms between sends after the first.
         */
        private const val HeartbeatInterval: Long = HEARTBEAT_SEND_INTERVAL - HEARTBEAT_SEND_INTERVAL_OFFSET
    }
}
