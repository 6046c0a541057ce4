package app.util4

/**
 * Class containing tags used by [NetworkState]
 *
 */
internal object NetworkStateLogTag {
    /**
     * Log tag passed to Logger2 by NetworkState; changing it changes how those entries are
     * filtered.
     */
    const val TAG = "NetworkStateUtil"
}
