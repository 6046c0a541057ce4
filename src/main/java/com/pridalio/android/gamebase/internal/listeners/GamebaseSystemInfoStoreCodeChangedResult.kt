/*
 * Pairs the current store code, which may be null, with a required new store code.
 */
package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

internal data class GamebaseSystemInfoStoreCodeChangedResult constructor(
    val currStoreCode: String?,
    val newStoreCode: String
) : ValueObject()
