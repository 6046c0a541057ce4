/*
 * Loads a localized string file from the app's raw resources. It drops the extension, resolves the
 * resource ID by name, and reads the whole resource as text, returning null if any step throws.
 */
package app.localization

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import java.io.InputStreamReader

/**
 * Loader class that extracts localized string resources from an Raw resource file.
 */
@WorkerThread
class RawResourceStringLoader : LocalizedStringLoader() {

    @SuppressLint("DiscouragedApi")
    override fun load(context: Context, filePath: String, ignoreLog: Boolean): String? {
        // Cuts at the first dot, because raw resources are looked up by name without an extension.
        // For example, "strings.json" becomes "strings", and "a.b.json" becomes "a".
        val fileName = if (filePath.indexOf(".") >= 0) {
            filePath.substring(0, filePath.indexOf("."))
        } else {
            filePath
        }

        var result: String? = null
        try {
            // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
            // throws Resources.NotFoundException, which the catch below handles.
            context.resources.openRawResource(context.resources.getIdentifier(fileName, "raw", context.packageName)).apply {
                result = InputStreamReader(this, StringLoaderConfig.charset)
                    .buffered()
                    .readText()
                close()
            }

        } catch (e: Exception) {
            // The warning is written only when ignoreLog is true. The result stays null either
            // way.
            if (ignoreLog)
                Logger.w(logTag, "Could not load resource file. This file does not exist or has invalid format.")
        }
        return result
    }

    companion object {
        private val logTag = "GamebaseStringLoader"
    }
}
