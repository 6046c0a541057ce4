package util

import android.net.Uri
import android.util.Base64

/**
 * The answers to the login page's hsp:// requests (getPhoneNumber, getPaycoSmsAuthInfo): the page
 * names in the request's "callbackUrl" parameter where to go on, and gets the value, signed, in the
 * "value" parameter of that URL.
 */
object HspUrlUtil {
    private const val PARAM_CALLBACK_URL = "callbackUrl"
    private const val PARAM_VALUE = "value"

    /** The request's callback URL with the signed value (an empty URL when the request names none). */
    @JvmStatic
    fun buildPhoneNumberUrl(request: Uri, signedValue: String): String {
        // Without a callbackUrl there is nowhere to answer, so the empty string is returned.
        val callbackUrl = request.getQueryParameter(PARAM_CALLBACK_URL) ?: return ""
        return Uri.parse(callbackUrl).buildUpon().appendQueryParameter(PARAM_VALUE, signedValue).build().toString()
    }

    /** The value, and the app's SMS hash when it has one, in URL-safe Base64. */
    @JvmStatic
    @JvmOverloads
    fun sign(value: String, appHash: String? = null): String {
        // E.g. value "v" and hash "h" give the text "v:h"; a blank hash adds nothing.
        val text = if (appHash.isNullOrBlank()) value else "$value:$appHash"
        // URL-safe, on one line and unpadded, so the result fits a query parameter.
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
