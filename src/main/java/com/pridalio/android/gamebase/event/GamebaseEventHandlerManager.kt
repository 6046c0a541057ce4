package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.result.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

object GamebaseEventHandlerManager {
    private val handlers = CopyOnWriteArrayList<GamebaseEventHandler>()

    /**
     * 새로운 [GamebaseEventHandler]를 추가합니다.
     *
     * @param handler 등록할 [GamebaseEventHandler] 객체
     */
    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        handlers.add(handler)
    }

    /**
     * 등록된 모든 [GamebaseEventHandler]에 이벤트 메시지를 메인 스레드에서 전달합니다.
     *
     * @param message 게임베이스 이벤트 메시지
     */
    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        CoroutineLauncher.launchNamed("GamebaseEventHandlerManager.notify") {
            // Handlers run one after another, each switched onto the main thread, so a later
            // handler runs only after the previous onReceive returns.
            handlers.forEach { handler ->
                withContext(Dispatchers.Main) {
                    handler.onReceive(message)
                }
            }
        }
    }

    /**
     * 모든 [GamebaseEventHandler]를 해제합니다.
     */
    @JvmStatic
    fun clearHandlers() {
        // Removes via a snapshot copy of the list; after this call the list is empty.
        handlers.removeAll(handlers.toList())
    }

    /**
     * [GamebaseEventHandler]를 해지합니다.
     *
     * @param handler 해지할 [GamebaseEventHandler] 객체
     */
    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        // Removes only the first equal entry, so a handler added twice stays registered once.
        handlers.remove(handler)
    }
}
