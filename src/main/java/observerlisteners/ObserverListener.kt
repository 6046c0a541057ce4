package observerlisteners

import com.pridalio.android.gamebase.observer.ObserverData

/**
 * Hears each observer event of the SDK (launching status, network, heartbeat) as its data.
 */
interface ObserverListener {
    /**
     * Every kind of event arrives here; tell them apart by observerData.
     */
    fun onObserverEvent(observerData: ObserverData)
}
