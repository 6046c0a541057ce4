/*
 * Base listener that leaves onLaunchingInfoUpdate to subclasses and adds an empty init.
 */
package app.launching2

import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import launchingevent.LaunchingInfoListener

abstract class AbstractLaunchingInfoListener : LaunchingInfoListener {
    
    /**
     * Has no body, so calling it has no effect.
     */
    fun init() {}
    
    abstract override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo)
}
