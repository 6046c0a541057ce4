/*
 * Callback interface that delivers an error as code, message, JSON and exception together.
 */
package app.callbacks

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

interface ErrorListener : GamebaseCallback2 {
    
    fun onError(errorCode: Int, errorMessage: String, errorJSON: JSONObject, error: GamebaseException)
}
