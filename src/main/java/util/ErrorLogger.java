package util;

import com.pridalio.android.paycologin.log.Logger;

import org.json.JSONObject;

/**
 * Logs an API answer that was not a success, with the answer itself.
 */
public class ErrorLogger {
    public static void log(String tag, JSONObject response, String message) {
        // The response's JSON text follows the message with no separator; a null response appears
        // as "null".
        Logger.error(tag, message + response);
    }

    public static void logError(String tag, JSONObject response, String message) {
        log(tag, response, message);
    }
}
