package app.util4

/**
 * Class containing tags used by [PreferencesUtil2]
 *
 */
internal object PreferencesLogTag {
    /**
     * Log tag passed to Logger2 by PreferencesUtil2.
     */
    const val TAG = "PreferencesUtil"
}
