/*
 * Requests login results from an SNS token or an SNS authorization code, and fetches a remote
 * configuration that supplies endpoint URLs. Both token methods read the stored "authorizeBySns"
 * URL from ApiUrls and append query parameters. They pass the finished URL to multiLoginRequest,
 * which sends a GET and parses the body as a JSONObject. requestConfigJson posts to a URL chosen
 * by server type and saves the "url" object through ApiUrls.setUrlsFromJson. It reports to the
 * callback from a background coroutine; in this file, only this path writes URLs into ApiUrls, and
 * the token methods only read them.
 */
package com.pridalio.android.ralbedor.http

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.pridalio.android.ralbedor.RalbeDor
import com.pridalio.android.ralbedor.RalbeDorException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ralbedor.log.Logger
import org.json.JSONException
import org.json.JSONObject
import useragent.UserAgent

internal class AuthApi {

    companion object {
        /**
         * Sends the SNS token with PKCE parameters. state and code_challenge are appended even
         * when blank, with method S256. client_id is added only when RalbeDor has a configuration,
         * and domain only when it is non-blank.
         */
        @JvmStatic
        @WorkerThread
        suspend fun requestIxrorioTokenFromSnsToken(context: Context, snsCode: String, snsClientId: String, snsToken: String, state: String, codeChallenge: String, domain: String?): Result<JSONObject> {

            val uriBuilder = Uri.parse(ApiUrls.getStoredUrl(context, "authorizeBySns")).buildUpon()
                .appendQueryParameter("inflow", "MOBILE_APP")
                .appendQueryParameter("snsCode", snsCode)
                .appendQueryParameter("ipCheck", "N")
                .appendQueryParameter("sns_client_id", snsClientId)
                .appendQueryParameter("sns_token", snsToken)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", state)
                .appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", "S256")

            // If getConfiguration() returns null, the request goes out without client_id instead
            // of failing.
            RalbeDor.getConfiguration()?.also {
                uriBuilder.appendQueryParameter("client_id", it.clientId)
            }

            // isNullOrBlank().not() drops null, "" and whitespace-only values, so a domain of "  "
            // is left out of the URL.
            if (domain.isNullOrBlank().not()) {
                uriBuilder.appendQueryParameter("domain", domain)
            }

            val url = uriBuilder.build().toString()

            return multiLoginRequest(url)
        }

        /**
         * Unlike the token variant, this skips state and code_challenge when they are blank.
         * code_challenge_method is only sent together with a challenge, so an empty challenge
         * gives a request with no PKCE parameters at all.
         */
        @JvmStatic
        @WorkerThread
        suspend fun requestIxrorioTokenFromSnsAuthCode(context: Context, snsCode: String, snsAuthCode: String, state: String, codeChallenge: String, redirectUri: String?): Result<JSONObject> {

            val uriBuilder = Uri.parse(ApiUrls.getStoredUrl(context, "authorizeBySns")).buildUpon()
                .appendQueryParameter("inflow", "MOBILE_APP")
                .appendQueryParameter("snsCode", snsCode)
                .appendQueryParameter("ipCheck", "N")
                .appendQueryParameter("sns_oauth_code", snsAuthCode)
                .appendQueryParameter("response_type", "code")

            RalbeDor.getConfiguration()?.also {
                uriBuilder.appendQueryParameter("client_id", it.clientId)
            }

            if (redirectUri.isNullOrBlank().not()) {
                uriBuilder.appendQueryParameter("redirect_uri", redirectUri)
            }

            if (state.isNotBlank()) {
                uriBuilder.appendQueryParameter("state", state)
            }

            if (codeChallenge.isNotBlank()) {
                uriBuilder.appendQueryParameter("code_challenge", codeChallenge)
                    .appendQueryParameter("code_challenge_method", "S256")
            }

            val url = uriBuilder.build().toString()

            return multiLoginRequest(url)
        }

        /**
         * Every parameter is already in the query string, so this is a GET with no body; the form
         * Content-Type header is sent anyway.
         */
        @WorkerThread
        private suspend fun multiLoginRequest(uri: String): Result<JSONObject> {

            val header = mutableMapOf<String, String>().apply {
                put("Content-Type", "application/x-www-form-urlencoded")
                put("User-Agent", UserAgent.getUserAgent(null))
            }

            // A transport failure is returned as is; a successful body is parsed into a
            // JSONObject.
            return HttpManager.httpRequestGet(uri, header, null).fold(
                onFailure = {
                    Result.failure(it)
                },
                onSuccess = {
                    try {
                        Result.success(JSONObject(it))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Any body that is not a JSON object becomes a RalbeDorException with
                        // code 9999; transport failures are passed on unchanged.
                        Result.failure(RalbeDorException("domain", 9999, "Json parsing error: $e"))
                    }
                }
            )
        }

        /**
         * Returns at once and does the work on a new Dispatchers.Default scope that is tied to no
         * lifecycle. The callback therefore runs on a background thread and can arrive after the
         * caller has gone away.
         */
        @JvmStatic
        fun requestConfigJson(context: Context, callback: Callback<Void>?) {

            val serverType = RalbeDor.getServerType()
            val url = ApiUrls.getConfigUrl(serverType)

            val header = mutableMapOf<String, String>().apply {
                put("Content-Type", "application/x-www-form-urlencoded")
                put("User-Agent", UserAgent.getUserAgent(null))
            }

            CoroutineScope(Dispatchers.Default).launch {

                // The config is fetched by POST with no body, unlike the GET used for token
                // requests.
                HttpManager.httpRequestPost(url, header, null).fold(
                    onFailure = {
                        Logger.error(tag = "AuthApi", msg = "onError($it)")
                        callback?.apply {
                            // URLs stored earlier still let the caller go on
                            if (ApiUrls.hasAllUrls(context)) {
                                onSuccess(null)
                            } else {
                                onError(it as Exception)
                            }
                        }
                    },
                    onSuccess = {
                        Logger.info(tag = "AuthApi", msg = "onSuccess($it)")
                        var excepion: Exception? = null
                        try {
                            JSONObject(it).also { root ->
                                if (root.has("version") && root.has("url")) {
                                    Logger.info(tag = "AuthApi", msg = "onSuccess : $it")
                                    val urls = root.getJSONObject("url")
                                    ApiUrls.setUrlsFromJson(context, urls)
                                } else {
                                    Logger.error(tag = "AuthApi", msg = "onError() data : $it")
                                    Logger.error(tag = "AuthApi", msg = "onError() log : Error from configJson API : There's no key version or url")
                                    excepion = RuntimeException("Error from configJson API : There's no key version or url")
                                }
                            }
                        } catch (e: JSONException) {
                            Logger.error(tag = "AuthApi", msg = "JSONException : ${e.message}")
                            excepion = e
                        }

                        callback?.apply {
                            // The result depends on hasAllUrls, not on this response. A malformed
                            // body still reports onSuccess when earlier URLs are complete, and a
                            // valid body reports onError if some URL is still missing.
                            if (ApiUrls.hasAllUrls(context)) {
                                onSuccess(null)
                            } else {
                                Logger.error(tag = "AuthApi", msg = "onError() : hasAllUrls() != true")
                                // Uses a generic RuntimeException when parsing worked but the
                                // stored set is still incomplete.
                                onError(excepion ?: RuntimeException("onError() : hasAllUrls() != true"))
                            }
                        }
                    }
                )
            }
        }

        /**
         * requestConfigJson passes null to onSuccess in both places, so callers get no data, only
         * a signal that the stored URLs are complete.
         */
        interface Callback<T> {
            fun onError(error: Exception)
            fun onSuccess(data: T?)
        }
    }

}
