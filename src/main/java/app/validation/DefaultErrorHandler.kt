package app.validation

/**
 * Handler that handles errors by either using the handler provided or
 * [ThrowingExceptionHandler] by default.
 */
class DefaultErrorHandler(handler: ErrorListener? = null) {

    @JvmField
    var handler: ErrorListener? = handler

    /**
     * Passing null installs ThrowingExceptionHandler, so by default report throws.
     */
    init {
        if (handler == null) {
            setErrorListener(ThrowingExceptionHandler())
        }
    }

    /**
     * Report an error using the current handler, if any.
     * @param error The error to report.
     */
    fun handleError(error: Exception) {
        // handler is a public field and can be set to null later; reports are then dropped.
        handler?.handle(error)
    }

    /**
     * Report a message using the current handler, if any.
     * @param message The message to report.
     */
    fun reportMessage(message: String) {
        // Wrapping lets message-only reports follow the same path as exceptions.
        val error = RuntimeException(message)
        handleError(error)
    }

    fun setErrorListener(validateDecorator: ErrorListener) {
        handler = validateDecorator
    }
}
