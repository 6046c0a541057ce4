package app.notice

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo

/**
 * Implementations draw the image notice and report back through the callbacks they are given;
 * onError accepts a null error.
 */
interface SolvaLixListener {

    /**
     * Handles the display of an image notice.
     *
     * @param activity The Activity context in which the image notice is shown.
     * @param configuration The configuration for the image notice.
     * @param info The information related to the image notice.
     * @param callback A callback to handle the completion status of the image notice display.
     * @param clickSchemeCallback A callback to handle click events on the image notice.
     */
    fun show(activity: Activity, configuration: SolvaLixConfiguration?, info: SolvaLixInfo, callback: GamebaseCallback, clickSchemeCallback: GamebaseDataCallback<String>)

    /**
     * Handles errors encountered during the display of an image notice.
     *
     * @param error The GamebaseException that occurred, if any.
     */
    fun onError(error: GamebaseException?)
}
