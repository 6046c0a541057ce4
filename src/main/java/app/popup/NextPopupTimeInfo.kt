/*
 * Holds an id with a nullable time value in milliseconds, compared by value.
 */
package app.popup

data class NextPopupTimeInfo(
    val id: Long,
    val nextTimeMs: Long?
)
