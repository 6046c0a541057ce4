/*
 * Holds a nullable current store code and a non-null new store code.
 */
package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

internal data class GamebaseSystemInfoWrongChangedStoreCode(
    val currStoreCode: String?,
    val newStoreCode: String
) : ValueObject()
