/*
 * Sends a message asynchronously to the log-report endpoint as a map with a single "body" entry,
 * and builds a new service for each call.
 */
package drameren

import android.content.Context
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogReporter {

    fun sendLog(context: Context, message: String) {
        // Empty messages are dropped before any service is created or request made.
        if (message.isEmpty()) {
            return
        }
        val requestBodies = LinkedHashMap<String, Any>().apply {
            put("body", message)
        }
        NidSchemeService.NidSchemeClient.createService().reportLog(requestBodies).enqueue(LogReportCallback())
    }

    /**
     * Both handlers are empty, so responses and errors are discarded.
     */
    class LogReportCallback : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
        }
    }
}
