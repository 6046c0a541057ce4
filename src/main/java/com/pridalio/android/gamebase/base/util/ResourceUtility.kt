/*
 * Reads string and boolean values by name from the app's Android resources, returning the same
 * Pair of value, or fallback plus error, as the manifest reader. readResource resolves the name to
 * an id through the getResourceId function value, then reads it with getStringFromResources or
 * getBooleanFromResources. getResourceString and getResourceBoolean wrap that result. The
 * printStackTrace flag controls both stack traces and warning logs.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.res.Resources
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.result.GamebaseUtility

/**
 * These three function values are what readResource calls for the id lookup and the typed reads.
 */
internal val getResourceId = { context: Context, name: String, type: String ->
    GamebaseUtility.getResourceId(context, name, type)
}

internal val getStringFromResources = { context: Context, resId: Int -> context.resources.getString(resId) }

internal val getBooleanFromResources = { context: Context, resId: Int -> context.resources.getBoolean(resId) }

// Returns MissingValue.MISSING when the resource does not exist or cannot be read.
internal fun readResource(
    context: Context,
    res: ResourceValue,
    printStackTrace: Boolean = true
): ResourceValue {
    val name = res.name
    // res.type supplies the Android resource type, "string" or "bool", so the lookup only matches
    // a resource of that kind.
    val resourceId = getResourceId(context, name, res.type)
    // An id of 0 means there is no such resource, so no read is attempted.
    if (resourceId == 0) {
        logWarning(name, printStackTrace)
        return ResourceValue.MissingValue.MISSING
    }

    try {
        return when (res) {
            is ResourceValue.StringValue -> ResourceValue.StringValue(name, getStringFromResources(context, resourceId))
            is ResourceValue.BooleanValue -> ResourceValue.BooleanValue(name, getBooleanFromResources(context, resourceId))
            else -> res.also {
                logWarning(name, printStackTrace)
            }
        }
    } catch (e: Resources.NotFoundException) {
        if (printStackTrace) {
            e.printStackTrace()
        }
        logWarning(name, printStackTrace)
    }
    return ResourceValue.MissingValue.MISSING
}

private val errorLog = { name: String ->
    "Failed to read '$name' from resource."
}

internal fun getResourceString(context: Context, key: String, fallback: String?, printStackTrace: Boolean = true): Pair<String?, GamebaseException?> {
    val result = readResource(context, ResourceValue.StringValue(key), printStackTrace) as? ResourceValue.StringValue
    val value = result?.value
    // An empty string resource yields the fallback with an error of code 3, the same as a missing
    // one.
    if (value.isNullOrBlank()) {
        logWarning(key, printStackTrace)
        return Pair(
            fallback,
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", 3, errorLog(key))
        )
    }
    return Pair(value, null)
}

internal fun getResourceBoolean(context: Context, key: String, fallback: Boolean, printStackTrace: Boolean = true): Pair<Boolean, GamebaseException?> {
    return when (val result = readResource(context, ResourceValue.BooleanValue(key), printStackTrace)) {
        is ResourceValue.BooleanValue -> {
            Pair(result.value, null)
        }
        else -> {
            logWarning(key, printStackTrace)
            val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ResourceUtility", 3, errorLog(key))
            Pair(fallback, error)
        }
    }
}

private fun logWarning(name: String, printStackTrace: Boolean) {
    if (printStackTrace) {
        Logger.w("ResourceUtility", errorLog(name))
    }
}
