/*
 * Converts any Throwable into a JSONObject with domain, code and message keys. GamebaseException
 * is delegated to its own toJson, other causes are nested recursively under "error", and null
 * gives an empty object.
 */
@file:JvmName("ErrorJson")

package com.pridalio.android.gamebase.result

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONException
import org.json.JSONObject

const val UNKNOWN_CODE = -1

@Throws(JSONException::class)
fun toJson(t: Throwable?): JSONObject
{
    return if (t == null) {
        JSONObject()
    }
    else if (t is GamebaseException) {
        t.toJson()
    }
    else {
        val errJson = JSONObject()
        errJson.put("domain", t.javaClass.toString())
        // Errors that are not GamebaseException get the generic unknown code.
        errJson.put("code", UNKNOWN_CODE)
        errJson.put("message", t.message)
        val cause = t.cause
        // The identity check stops a throwable that names itself as its cause from recursing. For
        // example, an IOException wrapping a RuntimeException yields two nested objects, both with
        // code -1.
        if (cause != null && cause !== t) {
            errJson.put("error", toJson(cause))
        }
        errJson
    }
}

@Throws(JSONException::class)
fun toJsonString(e: Throwable?): String {
    val errorJson = toJson(e)
    return errorJson.toString()
}
