/*
 * Writes messages to Android's Log at five priorities, and every call funnels into printChunked,
 * which adds the bracketed tagPrefix and splits the text into 2000-character lines. The shared
 * mutable enabled flag silences only levels below WARN. The trace variants first turn a throwable
 * into its printed stack trace. When an UnknownHostException appears anywhere in the cause chain,
 * they pass an empty string instead.
 */
package com.calrilia.android.hsp.migration.report

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

internal object HspLogger {
    /**
     * Gates only VERBOSE, DEBUG and INFO, while WARN and ERROR always print.
     */
    var enabled: Boolean = true
    /**
     * Goes inside brackets at the start of the message text, not into the Log tag.
     */
    var tagPrefix: String = "TCGB_HSP"

    fun verbose(tag: String, msg: String?) {
        if (msg != null) {
            printChunked(Log.VERBOSE, tag, msg)
        }
    }

    fun debug(tag: String, msg: String?) {
        if (msg != null) {
            printChunked(Log.DEBUG, tag, msg)
        }
    }

    fun info(tag: String, msg: String?) {
        if (msg != null) {
            printChunked(Log.INFO, tag, msg)
        }
    }


    fun warn(tag: String, msg: String?) {
        if (msg != null) {
            printChunked(Log.WARN, tag, msg)
        }
    }

    fun error(tag: String, msg: String?) {
        if (msg != null) {
            printChunked(Log.ERROR, tag, msg)
        }
    }

    fun warnTrace(tag: String, tr: Throwable?) {
        if (tr != null) {
            printChunked(Log.WARN, tag, stackTraceToString(tr))
        }
    }

    fun errorTrace(tag: String, tr: Throwable?) {
        if (tr != null) {
            printChunked(Log.ERROR, tag, stackTraceToString(tr))
        }
    }

    fun buildPrefix(): String {
        return if (tagPrefix.isNotEmpty()) "[$tagPrefix] " else ""
    }

    fun stackTraceToString(tr: Throwable): String {
        // Host lookup failures are not logged with a stack trace
        var e: Throwable? = tr
        while (e != null) {
            if (e is UnknownHostException) {
                return ""
            }
            e = e.cause
        }

        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // printStackTrace also writes the cause and suppressed traces, and the flush moves the
        // PrintWriter's buffered text into the StringWriter before it is read.
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    // Splits the message into 2000-character pieces; below WARN only when enabled
    fun printChunked(priority: Int, tag: String, msg: String) {
        if (!enabled && priority < Log.WARN) return
        // The prefix counts toward the 2000 limit. With the default prefix, an empty message or an
        // empty trace still logs one line holding only the prefix, and with an empty prefix
        // nothing is logged.
        val fullMsg = buildPrefix() + msg
        var remaining = fullMsg.length
        var offset = 0
        while (remaining > 0) {
            // For example, a 4500-character message prints as 2000, 2000 and 500 characters, while
            // exactly 4000 prints two full chunks and the loop ends with remaining at 0.
            if (remaining >= 2000) {
                val chunk = fullMsg.substring(offset, offset + 2000)
                Log.println(priority, tag, chunk)
                offset += 2000
                remaining -= 2000
            } else {
                val chunk = fullMsg.substring(offset)
                Log.println(priority, tag, chunk)
                remaining = 0
            }
        }
    }
}
