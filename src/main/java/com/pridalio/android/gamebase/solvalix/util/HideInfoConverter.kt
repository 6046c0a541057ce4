/*
 * JSON parsing target for the stored hide list; the fields are nullable so that partial entries
 * still parse, and loadDisabledIdList fills the gaps.
 */
package com.pridalio.android.gamebase.solvalix.util

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideInfoConverter(
    val hideIdList: List<InnerHideIdInfo>?
) : ValueObject() {
    override fun toString(): String {
        return this.toJsonString()
    }

    class InnerHideIdInfo(
        val id: Long,
        val hideTimeMs: Long?,
        val hideType: String?
    )
}
