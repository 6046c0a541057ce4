/*
 * Requires push adapters to report a nullable version and to check a Context, returning a nullable
 * exception.
 */
package com.pridalio.android.gamebase.base.push

import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException

@Keep
interface Pushable {
    fun getAdapterVersion(): String?

    fun validate(context: Context): GamebaseException?
}
