/*
 * Groups constant key strings for title text, colors, URLs, auth session, tokens, auth code, error
 * JSON and login URL, so that code writing a value and code reading it use the same spelling.
 */
package app.keys

object IntentKeys {
    const val titleKey = "title"
    const val titleBgColorKey = "titleBgColor"
    const val titleTextColorKey = "titleTextColor"
    const val urlKey = "url"
    const val serviceCallbackUrlKey = "serviceCallbackUrl"
    const val authSessionKey = "authSession"
    const val accessTokenKey = "accessToken"
    const val authCodeKey = "authCode"
    const val errorJsonStringKey = "errorJsonString"
    const val loginUrlKey = "loginUrl"
}
