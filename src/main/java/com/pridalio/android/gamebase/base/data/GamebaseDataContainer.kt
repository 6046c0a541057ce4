/*
 * Wraps one nullable string in a value object whose toString() returns toJsonString().
 */
package com.pridalio.android.gamebase.base.data

import com.pridalio.android.gamebase.base.ValueObject

internal data class GamebaseDataContainer(
    val data: String?,
) : ValueObject() {
    override fun toString(): String = toJsonString()
}
