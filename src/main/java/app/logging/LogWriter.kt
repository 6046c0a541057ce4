package app.logging

/**
 * Implementations receive a tag and a message for each of six levels, from verbose up to fatal,
 * and a prefix that can be changed while running; nothing here takes a throwable, so callers turn
 * exceptions into text first.
 */
interface LogWriter {
    /**
     * Sets the prefix used for logging.
     * @param prefix The prefix to be set.
     */
    fun setPrefix(prefix: String)

    /**
     * Logs a verbose message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun verbose(tag: String, message: String)

    /**
     * Logs a debug message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun debug(tag: String, message: String)

    /**
     * Logs an info message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun info(tag: String, message: String)

    /**
     * Logs a warning message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun warn(tag: String, message: String)

    /**
     * Logs an error message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun error(tag: String, message: String)

    /**
     * Logs a fatal message with the provided tag and message.
     * @param tag The tag for the log message.
     * @param message The content of the log message.
     */
    fun fatal(tag: String, message: String)
}
