package app.util4

/**
 * Shared tag for log lines written by the util4 helpers.
 */
object LogTags {
    // for Logging
    const val TAG: String = "Utility"
}
