package app.logging

/**
 * Generates a description for a given exception.
 *
 * @return the localized message of the exception, or "Unknown Exception" if the exception is null
 */
fun Exception?.describe(): String {
    // A null receiver returns a fixed text so that callers can log without a null check.
    if (this == null) {
        return "Unknown Exception"
    }
    // Exception.localizedMessage can itself be null, in which case the same fixed text is returned.
    return localizedMessage ?: "Unknown Exception"
}
