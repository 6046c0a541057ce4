/*
 * Loader whose load returns the given path string itself as the content.
 */
package app.localization

import android.content.Context
import com.pridalio.android.gamebase.language.LocalizedStringLoader

class IdentityStringLoader : LocalizedStringLoader() {
    companion object {
        /**
         * A single shared instance, which LoaderFactory hands out for RAW sources.
         */
        val instance = IdentityStringLoader()
    }

    override fun load(context: Context, filePath: String, ignoreLog: Boolean): String? {
        return filePath
    }
}
