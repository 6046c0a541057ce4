/*
 * Typed request and result for one lookup: the key name, the resource type that readResource
 * passes on, and the value that was read.
 */
package com.pridalio.android.gamebase.base.util

internal sealed class ResourceValue(
    val name: String,
    val type: String
) {
    class StringValue(
        name: String,
        val value: String = ""
    ) : ResourceValue(name, "string")

    class BooleanValue(
        name: String,
        val value: Boolean = false
    ) : ResourceValue(name, "bool")

    class MissingValue : ResourceValue("", "") {
        companion object {
            /**
             * Shared sentinel instance; callers detect it by type checks.
             */
            val MISSING = MissingValue()
        }
    }
}
