package exception

import com.pridalio.android.ralbedor.RalbeDorException

/**
 * RalbeDor's errors of one part, with their code (see RalbeDorError); the tag or domain names the
 * class that raised them.
 */
open class CodedException(domain: String, code: Int, message: String?, cause: Throwable? = null) :
    RalbeDorException(domain, code, message, cause)

/** A login page answered a wrong state or no code. */
class LoginException(tag: String, code: Int, message: String?) : CodedException(tag, code, message)

/** The device has no network connection. */
class NetworkStateException(tag: String, code: Int, message: String?) : CodedException(tag, code, message)

/** The identity verification page answered an invalid result. */
class VerificationException(tag: String, code: Int, message: String?) : CodedException(tag, code, message)

/** The web view failed to load a page. */
class WebViewException(tag: String, code: Int, message: String?) : CodedException(tag, code, message)

/** An HTTP request failed: the server's code and message, or the I/O error (code 201). */
class HttpRequestException : CodedException {
    /**
     * Carries the server's own code and message.
     */
    constructor(tag: String, code: Int, message: String?) : super(tag, code, message)
    /**
     * I/O failures get code 201, with the cause's toString() as the message.
     */
    constructor(tag: String, cause: Throwable) : super(tag, 201, cause.toString(), cause)
}
