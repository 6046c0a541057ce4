/*
 * Shows a toast with the given text and duration, logging the message first and handing the
 * display to the main dispatcher so that any thread may call it.
 */
package com.pridalio.android.ralbedor.ui

import android.content.Context
import android.widget.Toast
import api.ApiEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ralbedor.log.Logger as Logger2

class RalbeDorToast {
    companion object {
        private const val TAG = "RalbeDorToast"

        @ApiEntry
        @JvmStatic
        @Suppress("unused")
        fun showToast(context: Context, message: String, duration: Int) {
            Logger2.debug(TAG, "showToast($message)")

            // Toast는 메인 스레드에서만 표시할 수 있다
            CoroutineScope(Dispatchers.Main).launch {
                Toast.makeText(context, message, duration).show()
            }
        }
    }
}
