package app.iap.module

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import iap.IapResult

/**
 * Turns the store module's results into Gamebase errors.
 */
object IapResultConverter {
    /**
     * The user's cancel, the purchase limit and an unsupported feature get their own purchase
     * codes; an undefined error is unknown, every other store or server error an external library
     * error. The message keeps the store's code and message, and the cause is kept.
     */
    @JvmStatic
    fun toGamebaseException(result: IapResult, domain: String): GamebaseException {
        // Only these four store codes get their own error, and any other store code becomes
        // PURCHASE_EXTERNAL_LIBRARY_ERROR.
        val code = when (result.code) {
            IapResult.USER_CANCELED -> GamebaseError.PURCHASE_USER_CANCELED
            IapResult.LIMIT_EXCEEDED -> GamebaseError.PURCHASE_LIMIT_EXCEEDED
            IapResult.FEATURE_NOT_SUPPORTED -> GamebaseError.PURCHASE_NOT_SUPPORTED_MARKET
            IapResult.UNDEFINED_ERROR -> GamebaseError.PURCHASE_UNKNOWN_ERROR
            else -> GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR
        }
        // For example, store code 7 with message "x" appends "IapResult(7): x" to the mapped
        // error's message.
        return GamebaseError.newErrorWithAppendMessage(domain, code, "IapResult(${result.code}): ${result.message}", result.cause)
    }
}
