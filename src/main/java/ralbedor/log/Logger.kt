/*
 * Wraps android.util.Log so that every message carries the shared prefix. Debug, info and verbose
 * output is gated by RalbeDor's state, while error, warn and wtf always print.
 */
package ralbedor.log

import android.util.Log
import com.pridalio.android.ralbedor.RalbeDor

internal class Logger {

    companion object {

        @JvmStatic
        fun debug(tag: String, msg: String?) {
            // Debug output is printed while RalbeDor is not initialized, and after that only when
            // its log flag is on.
            if (!RalbeDor.isInitialized() || RalbeDor.isShowEnabledLog()) {
                Log.d(tag, withPrefix(msg))
            }
        }

        /**
         * Error output skips the RalbeDor log flag check.
         */
        @JvmStatic
        fun error(tag: String, msg: String?) = Log.e(tag, withPrefix(msg))

        @JvmStatic
        fun error(tag: String, msg: String?, throwable: Throwable) = Log.e(tag, withPrefix(msg), throwable)

        @JvmStatic
        fun info(tag: String, msg: String?) {
            // Uses the same gate as debug.
            if (!RalbeDor.isInitialized() || RalbeDor.isShowEnabledLog()) {
                Log.i(tag, withPrefix(msg))
            }
        }

        @JvmStatic
        fun verbose(tag: String, msg: String?) {
            if (!RalbeDor.isInitialized() || RalbeDor.isShowEnabledLog()) {
                Log.v(tag, withPrefix(msg))
            }
        }

        @JvmStatic
        fun warn(tag: String, msg: String?) = Log.w(tag, withPrefix(msg))

        @JvmStatic
        fun wtf(tag: String, msg: String?) = Log.wtf(tag, withPrefix(msg))

        /**
         * A null message still prints after the prefix, giving "[RalbeDor] null".
         */
        private fun withPrefix(msg: String?) = "${IxrorioConstants.tag} $msg"
    }
}
