package analyticslisteners

/**
 * Hears that the user level kept for analytics was reset, with the user it belonged to.
 */
interface ResetUserLevelListener {
    fun onResetUserLevel(userId: String?)
}
