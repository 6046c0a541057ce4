package app.validation

/**
 * Handler for reported errors.
 */
abstract class ErrorListener protected constructor() {
    /**
     * Implementations decide whether a reported error is swallowed or rethrown.
     */
    abstract fun handle(error: Exception)
}
