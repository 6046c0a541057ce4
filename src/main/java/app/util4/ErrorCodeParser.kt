/*
 * Returns the digits of the first bracketed number, e.g. "[42]" gives 42.
 */
package app.util4

object ErrorCodeParser {
    const val pattern: String = "\\[(\\d+)]"
    fun extractErrorCode(message: String): String? {
        return pattern.toRegex().find(message)?.groupValues?.getOrNull(1)
    }
}
