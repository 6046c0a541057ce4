/*
 * Decodes URL-encoded strings as UTF-8 and keeps a prebuilt error for a null web socket response.
 */
package app.gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import java.net.URLDecoder

internal fun decodeUrl(url: String?) = decodeUrlString(url)

/**
 * A null input gives null, and plus signs decode to spaces.
 */
internal fun decodeUrlString(url: String?) = url?.let { URLDecoder.decode(it, "utf-8")!! }

internal val webSocketNullResponseError = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.terms.GamebaseTerms",
        6999,
        "webSocket response is null")
