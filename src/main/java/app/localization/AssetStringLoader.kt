/*
 * Reads a localized string file from the app's assets and returns its full text. It returns null
 * if the file cannot be opened or read, and the annotation marks it for worker threads.
 */
package app.localization

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import java.io.InputStreamReader

/**
 * Loader class that extracts localized string resources from an Asset file.
 */
@WorkerThread
class AssetStringLoader : LocalizedStringLoader() {

    override fun load(context: Context, filePath: String, ignoreLog: Boolean): String? {
        var result: String? = null
        try {
            context.assets.open(filePath).apply {
                // Decodes the whole stream as text in the shared StringLoaderConfig charset, which
                // is UTF-8.
                result = InputStreamReader(this, StringLoaderConfig.charset)
                    .buffered()
                    .readText()
                close()
            }
        } catch (e: Exception) {
            // The warning is written only when ignoreLog is true. In both cases the method returns
            // the initial null.
            if (ignoreLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
        }

        return result
    }

}
