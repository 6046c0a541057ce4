/*
 * Reads typed values for a key from the app's manifest meta-data and returns either the value or a
 * fallback paired with an error. readManifestValue gets the meta-data Bundle through getMetaData
 * and returns a StringValue, a BooleanValue or the MISSING sentinel. getManifestString and
 * getManifestBoolean turn that result into a Pair of value and GamebaseException. The
 * printStackTrace flag is passed through every call, and when it is false it silences both stack
 * traces and warnings.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

private fun getMetaData(context: Context): Bundle {
    // API 33 added the ApplicationInfoFlags overload, so older API levels need the int-flag form
    // of getApplicationInfo.
    val applicationInfo = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        }
        else -> {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }
    }
    return applicationInfo.metaData
}

private val errorLog = { name: String ->
    "Failed to read '$name' from meta-data."
}

// Returns MissingValue.MISSING when the key is absent or the meta-data cannot be read.
internal fun readManifestValue(context: Context, res: ResourceValue, printStackTrace: Boolean = true): ResourceValue {
    val name = res.name
    // Any exception from the package manager or the Bundle, such as an unknown package name, is
    // caught below and ends in MISSING.
    try {
        val metaData = getMetaData(context)
        if (metaData.containsKey(name)) {
            // If the key holds a non-string value, getString returns null, which becomes an empty
            // string that callers treat as missing; a non-boolean value reads as false and carries
            // no error.
            return when (res) {
                is ResourceValue.StringValue -> ResourceValue.StringValue(name, metaData.getString(name) ?: "")
                is ResourceValue.BooleanValue -> ResourceValue.BooleanValue(name, metaData.getBoolean(name))
                else -> res.also {
                    logWarning(name, printStackTrace)
                }
            }
        } else {
            logWarning(name, printStackTrace)
        }
    } catch (e: Exception) {
        if (printStackTrace) {
            e.printStackTrace()
        }
        logWarning(name, printStackTrace)
    }
    return ResourceValue.MissingValue.MISSING
}

internal fun getManifestString(context: Context, key: String, fallback: String?, printStackTrace: Boolean = true): Pair<String?, GamebaseException?> {
    val result = readManifestValue(context, ResourceValue.StringValue(key), printStackTrace) as? ResourceValue.StringValue
    val value = result?.value
    // Missing, null and blank values all fall back. For example, a meta-data value of "  " returns
    // the fallback with an error of code 3.
    if (value.isNullOrBlank()) {
        logWarning(key, printStackTrace)
        return Pair(
            fallback,
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", 3, errorLog(key))
        )
    }
    return Pair(value, null)
}

internal fun getManifestBoolean(context: Context, key: String, fallback: Boolean, printStackTrace: Boolean = true): Pair<Boolean, GamebaseException?> {
    return when (val result = readManifestValue(context, ResourceValue.BooleanValue(key), printStackTrace)) {
        is ResourceValue.BooleanValue -> {
            Pair(result.value, null)
        }
        else -> {
            logWarning(key, printStackTrace)
            val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", 3, errorLog(key))
            Pair(fallback, error)
        }
    }
}

/**
 * The warning is gated by printStackTrace, so a read with false logs nothing.
 */
private fun logWarning(name: String, printStackTrace: Boolean) {
    if (printStackTrace) {
        Logger.w("ManifestUtility", errorLog(name))
    }
}
