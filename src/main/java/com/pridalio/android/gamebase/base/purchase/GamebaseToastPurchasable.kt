/*
 * Declares the contract for a purchase module: setup with a GamebaseToastIapConfiguration, then
 * product queries, purchase and subscription lookups, and purchases. Each asynchronous call
 * reports through a callback taking a nullable result and a nullable GamebaseException.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

@Keep
interface GamebaseToastPurchasable {

    /**
     * Unlike the other members, this returns its nullable exception directly instead of through a
     * callback.
     */
    fun init(configuration: GamebaseToastIapConfiguration): GamebaseException?

    fun requestProductDetails(
        activity: Activity, productType: String, callback: (
            List<PurchasableItem>?,
            List<PurchasableItem>?,
            GamebaseException?
        ) -> Unit
    )

    fun requestActivatedPurchases(
        activity: Activity,
        productType: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    )

    /**
     * Unlike the other queries, this one accepts a null activity.
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        productType: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    )

    fun requestSubscriptionsStatus(
        activity: Activity,
        gamebaseProductType: String,
        configuration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit
    )

    fun purchase(
        activity: Activity,
        productId: String,
        productType: String,
        productName: String,
        extras: JSONObject,
        ownerId: String?,
        controller: (PurchasableReceipt?, GamebaseException?) -> Unit
    )

    /**
     * This overload takes a payload and an order price instead of product details, and has no
     * owner id.
     */
    fun purchase(
        activity: Activity,
        payload: String,
        orderPrice: Long,
        extras: JSONObject,
        controller: (PurchasableReceipt?, GamebaseException?) -> Unit
    )
}
