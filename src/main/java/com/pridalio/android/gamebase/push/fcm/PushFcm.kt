/*
 * Checks that the string resources required by the FCM push module exist. validate reads a
 * comma-separated list of resource names from manifest metadata and looks each one up as a string
 * resource. It returns an error for the first name whose id is zero. It returns null when the key
 * is absent or every name resolves, and it wraps any thrown exception in a GamebaseException with
 * code 5999.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.util.getManifestString
import com.pridalio.android.gamebase.result.GamebaseUtility

@Keep
object PushFcm : Pushable {

    override fun validate(context: Context): GamebaseException? {
        return try {
            (getManifestString(context, "com.calrilia.sdk.push.firebase.resources_validate", null).first as String?)?.run {
                // Names are split on commas without trimming, so "a, b" looks up "a" and " b".
                split(",").forEach { resourceName ->
                    if (!GamebaseUtility.isNonZero(
                            GamebaseUtility.getResourceId(context, resourceName, "string")
                        )
                    ) {
                        // This non-local return exits validate from inside forEach and stops at
                        // the first missing resource.
                        return GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.push.fcm.PushFcm",
                            5999,
                            "While using the Push-FCM module, the '$resourceName' value is not defined."
                        )
                    }
                }
            }
            null
        } catch (e: Exception) {
            GamebaseException(
                "com.pridalio.android.gamebase.push.fcm.PushFcm",
                5999,
                e
            )
        }
    }

    override fun getAdapterVersion(): String = "2.66.3"
}
