/*
 * Sends one HTTP request on the IO dispatcher and turns the outcome into a Result<String>.
 * httpRequest sets up a java.net.HttpURLConnection from the request's timeouts, method, headers
 * and optional body, then reads the reply. A 200 gives the body text as success. Any other code
 * reads the error stream and returns a failure carrying the code and message. IOExceptions also
 * become failures, and the connection is disconnected in the finally block whenever one was
 * opened.
 */
package com.pridalio.android.ralbedor.http

import exception.HttpRequestException
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ralbedor.log.Logger as Logger2

internal class HttpURLConnection {

    companion object {
        private const val TAG = "com.pridalio.android.ralbedor.http.HttpURLConnection"

        /**
         * withContext(Dispatchers.IO) moves the blocking socket work off the caller's thread, and
         * callers get I/O errors back as a failed Result instead of a thrown exception.
         */
        suspend fun httpRequest(request: HttpRequest): Result<String> = withContext(Dispatchers.IO) {
            Logger2.debug("HttpURLConnection", "httpRequest(${request.method}, ${request.url})")
            var connection: java.net.HttpURLConnection? = null

            try {
                connection = request.url.openConnection() as java.net.HttpURLConnection
                connection.connectTimeout = request.connectTimeout
                connection.readTimeout = request.readTimeout
                connection.requestMethod = request.method.value

                if (request.method == HttpRequest.HttpMethod.POST) {
                    connection.doOutput = true
                    connection.useCaches = false
                }

                for ((key, value) in request.headers) {
                    connection.setRequestProperty(key, value)
                }

                // The body is encoded as UTF-8, but the log counts characters, not bytes: "é" is
                // one char but two bytes on the wire.
                request.body?.let {
                    connection.outputStream.use { os ->
                        val input: ByteArray = it.toByteArray(charset("UTF-8"))
                        os.write(input)
                        os.flush()
                    }
                    Logger2.info("HttpURLConnection", "requestBody : ${it.length} chars")
                }

                // Reading responseCode sends the request and blocks until the status line arrives,
                // so network errors usually surface here and land in the catch.
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage

                // Only exactly 200 counts as success, so a 201 or 204 goes to the failure branch.
                if (responseCode == 200) {
                    val resultBody = BufferedInputStream(connection.inputStream).readString()
                    Logger2.info("HttpURLConnection", "responseBody : ${resultBody.length} chars")

                    Result.success(resultBody)
                } else {
                    val resultBody = BufferedInputStream(connection.errorStream).readString()
                    Logger2.error("HttpURLConnection", resultBody)

                    Result.failure(HttpRequestException(TAG, responseCode, responseMessage))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Logger2.error("HttpURLConnection", "IOException : ${e.message}")

                Result.failure(HttpRequestException(TAG, e))
            } finally {
                connection?.disconnect()
            }
        }

        /**
         * readText drains the stream to its end, and use closes the reader together with the
         * stream beneath it.
         */
        private fun InputStream.readString(): String {
            return bufferedReader().use { it.readText() }.also {
                Logger2.info("HttpURLConnection", "getStringFromInputStream : ${it.length} chars")
            }
        }
    }
}
