/*
 * Serializes any value, including null, to a JSON string through one shared Gson instance.
 */
package com.calrilia.android.hsp.migration.report

import com.google.gson.Gson

internal object GsonHelper {
    private val gson = Gson()

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }
}
