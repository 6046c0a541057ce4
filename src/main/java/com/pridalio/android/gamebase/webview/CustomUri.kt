package com.pridalio.android.gamebase.webview

import android.net.Uri

/**
 * A URL taken apart into its scheme, host, path and query parameters. Two are equal when these
 * are, whatever the order of the parameters; queryParameters() is the URL's own map, so a caller
 * that removes a parameter from it compares the URL without that parameter.
 */
class CustomUri(url: String) {
    private val uri: Uri = Uri.parse(url)
    val scheme: String? = uri.scheme
    private val parameters: MutableMap<String, String?> = LinkedHashMap()

    init {
        // An opaque URL (mailto:...) has no query parameters.
        if (uri.isHierarchical) {
            // For a repeated parameter only the first value is kept, because getQueryParameter
            // returns the first one.
            uri.queryParameterNames.forEach { parameters[it] = uri.getQueryParameter(it) }
        }
    }

    fun queryParameters(): MutableMap<String, String?> = parameters

    override fun equals(other: Any?): Boolean {
        return other is CustomUri && scheme == other.scheme && uri.host == other.uri.host &&
                uri.path == other.uri.path && parameters == other.parameters
    }

    /**
     * Uses the same parts as equals. Removing a parameter changes the hash, so the URL must not be
     * edited while it sits in a hash set.
     */
    override fun hashCode(): Int = listOf(scheme, uri.host, uri.path, parameters).hashCode()
}
