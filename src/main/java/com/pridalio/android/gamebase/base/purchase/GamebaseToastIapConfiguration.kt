/*
 * Bundles the activity and store settings for a purchase module; toPurchaseInitSettings copies
 * every field except the activity into a new JSON object, one key per property.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity

import com.pridalio.android.gamebase.base.ValueObject

import org.json.JSONObject

data class GamebaseToastIapConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String,
    val isLaunchingSandbox: Boolean
) : ValueObject() {

    fun toPurchaseInitSettings(): JSONObject = JSONObject().apply {
        put("appKey", appKey)
        put("storeIdMap", storeIdMap)
        put("storeCode", storeCode)
        put("zoneType", zoneType)
        // The flag is stored as a JSON boolean, not as a string.
        put("isLaunchingSandbox", isLaunchingSandbox)
    }
}
