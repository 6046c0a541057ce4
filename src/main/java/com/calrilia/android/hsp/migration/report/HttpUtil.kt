/*
 * Performs blocking HTTP calls over HttpURLConnection and reports each outcome as a Pair of
 * response body and exception instead of throwing. executeRequestWithRetry repeats executeRequest
 * with a growing timeout until a body arrives or attempts run out. executeRequest appends the
 * query string, sets JSON headers and a fresh transaction id, writes a body for non-GET methods
 * through encodeBody, then lets isSuccessCode decide between reading the body and turning the
 * error stream into an HttpException2.
 */
package com.calrilia.android.hsp.migration.report

import androidx.annotation.VisibleForTesting
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID

object HttpUtil {
    enum class BodyType {
        NORMAL, JSON
    }

    /**
     * A null map gives "". JSON hands the whole map, even an empty one, to GsonHelper. NORMAL
     * joins entries as key=value with &, so {a=1, b=2} becomes "a=1&b=2" before encoding; an empty
     * map or any exception gives "", and the isEmpty check keeps reduce from throwing on no
     * entries.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun encodeBody(map: Map<String, Any?>?, bodyType: BodyType, encodingType: String): String {
        return if (map == null) "" else when (bodyType) {
            BodyType.NORMAL -> {
                if (map.isEmpty()) ""
                else try {
                    val paramStr = map.entries.map { "${it.key}=${it.value}" }
                        .reduce { first, second -> "$first&$second" }
                    URLEncoder.encode(paramStr, encodingType)
                } catch (e: Exception) {
                    ""
                }
            }
            BodyType.JSON -> GsonHelper.toJson(map)
        }
    }

    /**
     * On success the body returns with a null error; whenever the body is null, an HttpException2
     * is returned instead. The timeout applies separately to connecting and to reading.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun executeRequest(
        requestMethod: String = "GET",
        stringUrl: String,
        queries: Map<String, Any?>? = null,
        parameters: Map<String, Any?>? = null,
        jsonParameters: String? = null,
        headers: Map<String, String>? = null,
        timeout: Int = 5000,
    ): Pair<String?, HttpException2?> {
        val logger = HspLogger
        val startTime = System.currentTimeMillis()
        var response: String? = null
        var error: HttpException2? = null
        var params = ""
        try {
            var query = ""
            // The fold starts from "?" and prefixes every item with "&", so {a=1} becomes "?&a=1";
            // keys and values are URL-encoded as UTF-8 before they are appended.
            if (queries != null) query = queries.entries
                .map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode("${it.value}", "UTF-8")}" }
                .fold("?") { acc, item -> "$acc&$item" }
            // An exception from here up to the body write reaches the outer catch and becomes an
            // HttpException2 with code -1.
            val url = URL(stringUrl + query)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = requestMethod
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            urlConnection.setRequestProperty("Accept", "application/json")
            // A fresh id per call is sent as a header and stored in requestId on failures, so a
            // failed request can be matched to its server-side log.
            val requestId = UUID.randomUUID().toString()
            urlConnection.setRequestProperty("X-TCGB-Transaction-Id", requestId)
            urlConnection.readTimeout = timeout
            urlConnection.connectTimeout = timeout
            // Caller headers are set after the defaults, so an entry such as Content-Type replaces
            // the default value.
            headers?.forEach { (key, value) ->
                urlConnection.setRequestProperty(key, value)
            }
            // GET never writes a body, so parameters and jsonParameters are ignored for it and
            // only queries reach the server.
            if (requestMethod != "GET") {
                urlConnection.doOutput = true
                urlConnection.setChunkedStreamingMode(0)
                // Non-empty jsonParameters are sent as is and take precedence; otherwise non-empty
                // parameters are encoded as JSON through defaultBodyType; with neither, an empty
                // body is written.
                when {
                    !jsonParameters.isNullOrEmpty() -> params = jsonParameters
                    parameters != null && parameters.isNotEmpty() -> params = encodeBody(
                        parameters,
                        defaultBodyType,
                        "UTF-8"
                    )
                }
                logger.verbose("HttpUrlConnectionUtil", "Parameters : $params")
                val out = urlConnection.outputStream
                out?.write(params.toByteArray(defaultCharset))
                urlConnection.outputStream?.close()
            }
            logger.verbose("HttpUrlConnectionUtil", "Call Rest API($requestMethod) : $url")
            try {
                // Reading responseCode performs the exchange; exceptions from here on go to the
                // inner catch, which attaches requestId.
                val responseCode = urlConnection.responseCode
                when {
                    isSuccessCode(responseCode) -> {
                        response = String(urlConnection.inputStream.readBytes(), Charsets.UTF_8)
                        logger.debug(
                            "HttpUrlConnectionUtil",
                            "Response Success($responseCode) : $response"
                        )
                    }
                    // For example a 204 is not a success code, so with no error stream it becomes
                    // HttpException2(204, "urlConnection.errorStream is null").
                    urlConnection.errorStream == null -> {
                        val failedMessage = "urlConnection.errorStream is null"
                        logger.warn(
                            "HttpUrlConnectionUtil",
                            "Response Failed($responseCode) : $failedMessage"
                        )
                        error = HttpException2(responseCode, failedMessage)
                            .also { e -> e.requestId = requestId }
                    }
                    else -> {
                        val errorBodyInStr = String(
                            urlConnection.errorStream.readBytes(),
                            Charsets.UTF_8
                        )
                        logger.warn("HttpUrlConnectionUtil", "Response Failed($responseCode) : $errorBodyInStr")
                        error = HttpException2(responseCode, errorBodyInStr)
                            .also { e -> e.requestId = requestId }
                    }
                }
                // The input stream is only readable for successful responses
                if (isSuccessCode(responseCode)) urlConnection.inputStream?.close()
                urlConnection.errorStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                logger.warn("HttpUrlConnectionUtil", "Exception from getResponse : ${e.message}")
                response = null
                // Wrapping the throwable sets code -1 even when a status was already read.
                error = HttpException2(e).also { it.requestId = requestId }
            }
            urlConnection.disconnect()
        } catch (e: Exception) {
            error = HttpException2(e)
        }
        val responseTime = System.currentTimeMillis() - startTime
        response?.let {
            logger.debug("HttpUrlConnectionUtil", "http responseTime : ${responseTime}m/s")
        } ?: logger.warn(
            "HttpUrlConnectionUtil",
            "http responseTime with error : ${responseTime}m/s"
        )
        return Pair(response, error)
    }

    /**
     * Only 200 and 201 pass; a null code, 202, 204 or any other status counts as failure.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSuccessCode(code: Int?) = code == 200 || code == 201

    /**
     * With the defaults, attempts use timeouts 5000, 7500 and 10000 ms: each failure lowers
     * retryCount from 3 to 2 to 1 to 0, adds 2500 to the timeout, and the loop stops at 0. An
     * initRetryCount of 1 or less still makes one attempt, since the check follows the call.
     */
    fun executeRequestWithRetry(
        method: String = "GET",
        stringUrl: String,
        queries: Map<String, Any?>? = null,
        parameters: Map<String, Any?>? = null,
        jsonParameters: String? = null,
        headers: Map<String, String>? = null,
        initTimeout: Int = 5000,
        initRetryCount: Int = 3,
        timeoutIncrement: Int = 2500,
    ): Pair<String?, Exception?> {
        val logger = HspLogger
        var error: Exception? = null
        var retryCount = initRetryCount
        var timeout = initTimeout
        do {
            val (resp, err) = executeRequest(
                method,
                stringUrl,
                queries,
                parameters,
                jsonParameters,
                headers,
                timeout
            )
            // The first non-null body returns at once, and errors from earlier attempts are
            // dropped.
            if (resp != null) {
                return Pair(resp, null)
            }
            error = err
            // executeRequest sets an error whenever the body is null, so the loop ends on
            // retryCount alone, and only the last attempt's error is returned.
            retryCount--
            timeout += timeoutIncrement
            if (retryCount > 0) {
                logger.warn("HttpUrlConnectionUtil", "Retry getResponse($stringUrl) #$retryCount")
            }
        } while (retryCount > 0 && err != null)
        logger.warn(
            "HttpUrlConnectionUtil",
            "Failed getResponse($stringUrl) $initRetryCount times!"
        )
        return Pair(null, error)
    }
}
