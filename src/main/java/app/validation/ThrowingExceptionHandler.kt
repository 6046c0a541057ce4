package app.validation

/**
 * Default handler that rethrows every reported exception.
 */
class ThrowingExceptionHandler : ErrorListener() {
    override fun handle(error: Exception) {
        // Rethrows the same instance, so the report caller sees its original stack trace.
        throw error
    }
}
