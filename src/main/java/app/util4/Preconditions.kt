/*
 * Static guards that throw on the wrong thread, a null value or a null-or-empty string. Each uses
 * the message argument's toString as the exception text, so a null message becomes "null".
 */
package app.util4

import android.os.Looper

class Preconditions {
    companion object {
        fun checkMainThread(errorMessage: Any?) {
            // The caller is on the main thread exactly when its looper is the main looper; a
            // thread with no looper counts as not main.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return
            }

            throw IllegalStateException(errorMessage.toString())
        }

        fun checkNotNull(
            obj: Any?,
            message: Any?,
        ) {
            if (obj == null) {
                throw NullPointerException(message.toString())
            }
        }

        @JvmStatic
        fun checkNotEmpty(
            obj: String?,
            message: Any?,
        ) {
            if (obj == null || obj.isEmpty()) {
                throw IllegalArgumentException(message.toString())
            }
        }

        fun checkNotMainThread(errorMessage: Any?) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                return
            }

            throw IllegalStateException(errorMessage.toString())
        }
    }
}
