/*
 * Turns a websocket response's nested traceError map into a chain of GamebaseException objects.
 * parseGamebaseException walks the map recursively, and toClientError passes the resulting chain
 * to createException with the client domain and API id.
 */
package guest.auth

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

const val DEFAULT_RESULT_CODE = -1

fun WebSocketResponse.toClientError(clientDomain: String, authApiId: String): GamebaseException {
    val nestedGamebaseException = parseGamebaseException(traceError)
    return this.createException(clientDomain, authApiId, nestedGamebaseException)
}

// Builds a GamebaseException chain from a nested error map.
fun parseGamebaseException(map: Map<String, Any>?): GamebaseException? {
    if (map == null) {
        return null
    }
    val throwPoint = map["throwPoint"] as String?
    val resultCode = map["resultCode"] as Int?
    val resultMessage = map["resultMessage"] as String?
    val traceError = map["traceError"] as Map<String, Any>?
    if (resultCode == null && resultMessage == null && traceError == null) {
        return null
    }
    val code = resultCode ?: DEFAULT_RESULT_CODE
    // Nesting depth sets chain length: {resultCode 5, traceError {resultMessage "x"}} gives code 5
    // wrapping code -1.
    val nestedException = parseGamebaseException(traceError)
    return if (nestedException != null) {
        GamebaseException(throwPoint, code, resultMessage, nestedException)
    } else {
        GamebaseException(throwPoint, code, resultMessage)
    }
}
