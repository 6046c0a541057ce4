/*
 * Turns a URL string, headers and an optional body into an HttpRequest, runs it through
 * HttpURLConnection.httpRequest and returns its Result<String>. Both public functions go through
 * one private suspend function, which logs the outcome and turns every failure into a
 * CodedException with a numeric code.
 */
package com.pridalio.android.ralbedor.http

import exception.CodedException
import ralbedor.log.Logger
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException

class HttpManager {

    companion object {

        suspend fun httpRequestGet(
            url: String,
            headers: Map<String, String>,
            body: String?,
        ): Result<String> {
            return httpRequest(HttpRequest.HttpMethod.GET, url, headers, body)
        }

        suspend fun httpRequestPost(
            url: String,
            headers: Map<String, String>,
            body: String?,
        ): Result<String> {
            return httpRequest(HttpRequest.HttpMethod.POST, url, headers, body)
        }

        /**
         * Only MalformedURLException is caught, so any other exception thrown while building the
         * request or during the call reaches the caller instead of becoming a failed Result.
         */
        private suspend fun httpRequest(
            method: HttpRequest.HttpMethod,
            url: String,
            headers: Map<String, String>,
            body: String?,
        ): Result<String> {
            return try {
                val httpRequest = HttpRequest(
                    URL(url),
                    method,
                    headers = headers,
                    body = body
                )

                // onFailure is inline, so the return inside it leaves httpRequest itself; on
                // success the connection's Result is returned unchanged.
                HttpURLConnection
                    .httpRequest(httpRequest)
                    .onSuccess { data ->
                        Logger.debug("HttpManager", "onSuccess($data)")
                    }.onFailure { cause ->
                        Logger.error("HttpManager", "onError($cause)")

                        // 201: host could not be resolved, 9999: any other failure
                        val causeErrorCode = if (cause.cause is UnknownHostException) {
                            201
                        } else {
                            9999
                        }

                        return Result.failure(
                            CodedException(
                                "com.pridalio.android.ralbedor.http.HttpManager",
                                causeErrorCode,
                                cause.toString()
                            )
                        )
                    }
            } catch (e: MalformedURLException) {
                // Logging is skipped when the exception has no message, but the failure is still
                // returned.
                e.message?.let { Logger.warn("HttpManager", it) }
                // 203: malformed URL
                return Result.failure(
                    CodedException("com.pridalio.android.ralbedor.http.HttpManager", 203, e.toString())
                )
            }
        }
    }
}
