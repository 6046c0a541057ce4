/*
 * Downloads a localized string file over HTTP with OkHttp and returns the response body. It
 * returns null on a non-success status or any exception.
 */
package app.localization

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loader class that extracts localized string resources from Network URL.
 */
@WorkerThread
class NetworkStringLoader : LocalizedStringLoader() {
    /**
     * One client per loader instance, reused across its load calls.
     */
    private val client = OkHttpClient.Builder()
        .build()

    override fun load(context: Context, filePath: String, ignoreLog: Boolean): String? {
        try {
            val request = Request.Builder()
                .url(filePath)
                .build()

            // execute blocks until the response arrives, which is why this class is meant for
            // worker threads.
            val response = client.newCall(request).execute()

            // Only a 2xx status returns a body. Other statuses fall through to the warning and
            // then to null.
            if (response.isSuccessful) {
                return response.body?.string()
            }

            if (ignoreLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
            }
        } catch (e: Exception) {
            if (ignoreLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
            }
        }

        return null
    }
}
