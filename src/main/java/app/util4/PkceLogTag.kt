package app.util4

/**
 * Class containing tags used by [PkceUtil]
 *
 */
internal object PkceLogTag {
    /**
     * Log tag passed to Logger2 by PkceUtil.
     */
    const val TAG = "PKCEUtil"
}
