/*
 * Unchecked exception carrying the HTTP status of a failed request, or -1 when it wraps another
 * throwable; requestId is assigned after construction to the id sent with the request.
 */
package com.calrilia.android.hsp.migration.report

class HttpException2 : RuntimeException {
    private val statusCode: Int
    var requestId: String? = null

    constructor(code: Int) {
        statusCode = code
    }

    constructor(code: Int, message: String) : super(message) {
        statusCode = code
    }

    constructor(code: Int, message: String, cause: Throwable) : super(message, cause) {
        statusCode = code
    }

    constructor(throwable: Throwable) : super(throwable) {
        statusCode = -1
    }

    /**
     * HTTP status code.
     */
    val code: Int
        get() = statusCode
}
