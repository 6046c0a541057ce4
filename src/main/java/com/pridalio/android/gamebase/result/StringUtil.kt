/*
 * Groups static string helpers that are exposed to Java through @JvmStatic: capitalization,
 * stack-trace text, list formatting and null checks. Each helper accepts null and returns a fixed
 * value for it instead of throwing.
 */
package com.pridalio.android.gamebase.result

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.Locale

class StringUtil {
    companion object {
        @JvmStatic
        fun capitalize(str: String?): String {
            val source: String = str ?: ""
            // Only a lowercase first letter is changed. It is uppercased in the root locale, so
            // the result does not vary with the device language: "abc" becomes "Abc", and "1abc"
            // is returned as is.
            if (source.isNotEmpty() && source[0].isLowerCase()) {
                return source.substring(0, 1).uppercase(Locale.ROOT) + source.substring(1)
            }
            return source
        }

        // Returns an empty string when the failure was caused by an unknown host.
        @JvmStatic
        fun stackTraceToString(e: Throwable?): String {
            if (e == null) {
                return ""
            }
            var ex: Throwable? = e
            // The whole cause chain is checked, so an unknown host nested under another exception
            // also yields an empty string.
            while (ex != null) {
                if (ex is UnknownHostException) {
                    return ""
                }
                ex = ex.cause
            }

            val result = StringWriter()
            val printWriter = PrintWriter(result)
            e.printStackTrace(printWriter)
            printWriter.flush()
            return result.toString()
        }

        @JvmStatic
        fun listToString(list: List<Any>?): String? {
            return if (list == null) {
                null
            } else {
                list.joinToString(prefix = "[", postfix = "]")
            }
        }

        @JvmStatic
        fun isNullOrBlank(string: String?): Boolean {
            return string == null || string.isBlank()
        }

        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean {
            return string == null || string.isEmpty()
        }
    }
}
