@file:JvmName("UtilityKt")

package com.pridalio.android.gamebase.result

import android.content.Context

fun <K, V> Map<K, V>.getOrDefaultValue(key: K, defaultValue: V): V {
    // A key present with a null value also yields the default.
    return if (containsKey(key)) this[key] ?: defaultValue
    else defaultValue
}

// Runs the block unless the current app is one of the listed test packages.
fun runIfNotTestApp(context: Context, block: () -> Unit) {
    val testApps = listOf(
        "com.pridalio.android.gamebase.base.test",
        "com.pridalio.android.gamebase.test",
        "com.pridalio.tapdev.test",
        "com.pridalio.gbhandev.test"
    )
    // Any exception from the lookup or from the block itself is swallowed, so callers never see a
    // failure.
    try {
        val find = testApps.find { it == context.packageName }
        if (find == null) block.invoke()
    } catch (e: Exception) {}
}
