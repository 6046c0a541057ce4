package apierror

import com.pridalio.android.ralbedor.RalbeDorException

/**
 * The errors of RalbeDor's API calls, which AuthManager.toResultCode maps to result codes by kind.
 */
sealed class ApiException(domain: String, code: Int, message: String?, cause: Throwable? = null) :
    RalbeDorException(domain, code, message, cause)

/** The request did not reach the server (the cause says why). */
class NetworkException(domain: String, cause: Throwable?) : ApiException(domain, 201, cause?.toString(), cause)

/** The server refused the request's credentials. */
class UnauthorizedException(domain: String) : ApiException(domain, 401, "Unauthorized")

/** The API URLs could not be had from the config API. */
class ApiUrlFetchException(domain: String, cause: Throwable?) :
    ApiException(domain, 102, "Failed to fetch the API URLs: $cause", cause)

/** The server failed with that code. */
class ServerException(domain: String, code: Int) : ApiException(domain, code, "Server error $code")

/** The server rejected the request with that code. */
class ClientException(domain: String, code: Int) : ApiException(domain, code, "Client error $code")

/** Any other answer, with its code. */
class UnknownApiException(domain: String, code: Int) : ApiException(domain, code, "Unknown API error $code")
