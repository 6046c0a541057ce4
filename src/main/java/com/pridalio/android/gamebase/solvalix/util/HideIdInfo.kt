/*
 * One hidden id with its hide time, which defaults to now, and its hide type; toString renders it
 * as JSON.
 */
package com.pridalio.android.gamebase.solvalix.util

import com.pridalio.android.gamebase.base.ValueObject

data class HideIdInfo(
    val id: Long,
    val hideTimeMs: Long = nowMillis(),
    val hideType: String = "HIDE_24_HOURS"
) : ValueObject() {
    override fun toString(): String {
        return this.toJsonString()
    }
}
