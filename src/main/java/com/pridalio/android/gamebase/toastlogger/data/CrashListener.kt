package com.pridalio.android.gamebase.toastlogger.data

/**
 * Gives the user fields that a crash log carries; read each time a crash is reported.
 */
interface CrashListener {
    /**
     * A null map adds no user fields to the crash log.
     */
    val userFields: Map<String, Any>?
}
