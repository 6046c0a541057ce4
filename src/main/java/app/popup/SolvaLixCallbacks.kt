/*
 * Process-wide registry that, per Long id, keeps a configuration, a close callback, an event
 * callback and the current SolvaLixView. register stores the two callbacks and setCurrentSolvaLix
 * the view; release removes all four entries for the id and calls the close callback if one was
 * registered. Each map sits behind an AtomicReference that is only read, never swapped, so every
 * caller works on the same map instances. idCounter is a shared counter that callers fetch and may
 * replace.
 */
package app.popup

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.view.SolvaLixView
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

internal object SolvaLixCallbacks {
    private var idCounter = AtomicLong(0)
    private val sConfigurationMap: AtomicReference<MutableMap<Long, SolvaLixConfiguration>> =
        AtomicReference(mutableMapOf())
    private val sCloseCallbackMap: AtomicReference<MutableMap<Long, GamebaseCallback>> =
        AtomicReference(mutableMapOf())
    private val sEventCallbackMap: AtomicReference<MutableMap<Long, GamebaseDataCallback<String>>> =
        AtomicReference(mutableMapOf())
    private val sCurrentSolvaLixMap: AtomicReference<MutableMap<Long, SolvaLixView>> =
        AtomicReference(mutableMapOf())

    fun getConfiguration(id: Long): SolvaLixConfiguration {
        // A missing id yields a freshly built default that is not stored, so repeated calls return
        // different instances.
        return sConfigurationMap.get()[id] ?: SolvaLixConfiguration.newBuilder().build()
    }

    fun setConfiguration(id: Long, configuration: SolvaLixConfiguration?): SolvaLixConfiguration {
        // A null argument stores a default configuration; the stored value is returned so the
        // caller uses the same instance.
        val conf = configuration ?: SolvaLixConfiguration.newBuilder().build()
        sConfigurationMap.get()[id] = conf
        return conf
    }

    fun getCloseCallbackMap(): MutableMap<Long, GamebaseCallback> {
        // Returns the live map, so changes made by the caller alter the registry directly.
        return sCloseCallbackMap.get()
    }

    fun register(id: Long, closeCallback: GamebaseCallback, eventCallback: GamebaseDataCallback<String>) {
        sCloseCallbackMap.get()[id] = closeCallback
        sEventCallbackMap.get()[id] = eventCallback
    }

    fun release(id: Long, exception: GamebaseException? = null) {
        // Removing before invoking means a second release for the same id finds nothing and does
        // not call the callback again.
        val closeCallback = sCloseCallbackMap.get().remove(id)
        closeCallback?.onCallback(exception)
        sEventCallbackMap.get().remove(id)
        sConfigurationMap.get().remove(id)
        sCurrentSolvaLixMap.get().remove(id)
    }

    fun setCurrentSolvaLix(id: Long, currentSolvaLix: SolvaLixView) {
        sCurrentSolvaLixMap.get()[id] = currentSolvaLix
    }

    fun getCurrentSolvaLix(id: Long): SolvaLixView? {
        return sCurrentSolvaLixMap.get()[id]
    }

    fun getIdCounter(): AtomicLong {
        return idCounter
    }

    fun setIdCounter(idCounter: AtomicLong) {
        // Replaces the counter for later getIdCounter calls; references fetched earlier keep the
        // old counter.
        this.idCounter = idCounter
    }

    fun getEventCallback(id: Long): GamebaseDataCallback<String>? {
        return sEventCallbackMap.get()[id]
    }
}
