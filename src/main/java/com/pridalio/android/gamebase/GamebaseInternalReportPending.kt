@file:JvmName("GamebaseInternalReportKt")

package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import org.json.JSONObject

// Stand-in for the report calls of GamebaseInternalReportUtils.kt (same file facade,
// GamebaseInternalReportKt) while that file and GamebaseInternalReport stay parked. There, a
// report goes to GamebaseCore's internal report, or to a new one, or is skipped when none can be
// made; here none can be made (the module is not built), so each report is skipped and logged.
// Delete this file when GamebaseInternalReportUtils.kt moves in.

fun reportError(msg: String?, functionName: String? = null, exception: GamebaseException? = null) {
    Logger.d("GamebaseInternalReport", "Internal report not built; reportError skipped: $msg ($functionName) ${exception?.message}")
}

fun reportErrorLog(errorLog: String) {
    Logger.d("GamebaseInternalReport", "Internal report not built; reportErrorLog skipped: $errorLog")
}

fun reportVersionMismatched(functionName: String?, msg: String?) {
    Logger.d("GamebaseInternalReport", "Internal report not built; reportVersionMismatched skipped: $functionName: $msg")
}

fun reportJsonObject(functionName: String?, msg: String?, exception: GamebaseException? = null, jsonObject: JSONObject? = null): Unit? {
    Logger.d("GamebaseInternalReport", "Internal report not built; reportJsonObject skipped: $functionName: $msg")
    return null
}
