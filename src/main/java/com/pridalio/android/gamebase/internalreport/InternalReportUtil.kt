/*
 * Keeps a per-identifier record in preferences and hands it to a retry rule along with the current
 * time, callbacks to save or delete it, and the command. Records are stored as JSON under a key
 * built by toPreferenceKey, and clearing a record deletes that same key.
 */
package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import retryrule.RetryRule

internal const val backoffMultiplier = 2.0
internal const val oneMillis = 1L
internal const val millisPerSecond = 1 * 1000L
internal const val millisPerMinute = 60 * millisPerSecond
internal const val millisPerHour = 60 * millisPerMinute
/**
 * 24 × 60 × 60 × 1000, giving 86,400,000 ms.
 */
internal const val millisPerDay = 24 * millisPerHour

internal const val maxRetries = 3
internal const val maxRecordCount = 5

internal fun toPreferenceKey(identifier: String): String {
    return "gamebase.internal.report.duplication.checker.$identifier"
}

/**
 * 중복 커맨드에 대해 무시함 (전송하지 않음)
 * @suppress
 */
internal inline fun ignoreDuplicatedCommand(key: String, rule: RetryRule, noinline command: () -> Unit) {
    val prefKey = toPreferenceKey(key)
    // This is null when nothing is stored, and from also maps an empty or unparsable string to
    // null, so in those cases the rule receives no container.
    val container = readSavedContainerJson(prefKey)
    rule.tryExecute(
        System.currentTimeMillis(),
        ReportedInfoContainer.from(container),
        { container: ReportedInfoContainer -> PreferencesUtil.putString(prefKey, container.toJsonString()) },
        getRemovePreferenceFunc(prefKey),
        command)
}

internal fun readSavedContainerJson(preferenceKey: String): String? {
    return if (PreferencesUtil.contains(preferenceKey)) {
        PreferencesUtil.getString(preferenceKey, null)
    } else {
        null
    }
}

/**
 * Returns a closure that captures the key, so removal happens only when the closure is invoked.
 */
internal fun getRemovePreferenceFunc(preferenceKey: String) = fun() { PreferencesUtil.remove(preferenceKey) }

internal inline fun clearDuplicationRecord(key: String) {
    val prefKey = toPreferenceKey(key)
    val removeFunc = getRemovePreferenceFunc(prefKey)
    removeFunc()
}
