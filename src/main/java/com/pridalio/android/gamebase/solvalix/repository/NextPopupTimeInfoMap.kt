/*
 * Value object wrapping a map from a string key to id-to-time maps; toString renders it as JSON.
 */
package com.pridalio.android.gamebase.solvalix.repository

import com.pridalio.android.gamebase.base.ValueObject

data class NextPopupTimeInfoMap(
    val nextTimeIdMap: Map<String, Map<Long, Long>>,
) : ValueObject() {
    override fun toString(): String {
        return this.toJsonString()
    }

}
