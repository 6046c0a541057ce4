package eventlisteners

/**
 * Hears the SDK core's data events, such as the result of an initialization.
 */
interface CoreDataListener {
    /**
     * T is picked at each call, so a listener must know which data type an event carries before
     * using it.
     */
    fun <T> onCoreDataEvent(data: T)
}
