package app.localization

import android.content.Context

/**
 * Loads a localized-string source (raw resource, asset, URL, or the string itself) as text.
 */
interface StringLoader {
    /**
     * The result may be null, so callers must handle text that could not be loaded.
     */
    fun load(context: Context, target: String, useFallback: Boolean): String?
}
