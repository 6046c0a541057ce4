package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Hears what became of each log of the Gamebase logger: sent, saved to be sent later, filtered
 * out (with the filter), or failed (with the error).
 */
interface LoggerListener {
    fun onSuccess(log: LogEntry)

    /**
     * filter is the LogFilter that dropped the log, which is then not sent.
     */
    fun onFilter(log: LogEntry, filter: LogFilter)

    fun onSave(log: LogEntry)

    fun onError(log: LogEntry, exception: GamebaseException)
}
