package app.iap.module

import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import iap.IapProduct
import iap.IapPurchase
import iap.ProductInfo
import iap.SubscriptionStatus
import org.json.JSONObject

// The store module's results in the forms that Gamebase hands to the game. A purchase or status
// without a product id gives null and is left out; the Gamebase product id of a status, or of a
// purchase without the reservation's Gamebase payload, is filled in later.

/**
 * A purchase as a receipt; its purchase token is the server's access token of the purchase.
 */
fun IapPurchase.toReceipt(): PurchasableReceipt? {
    if (productId.isNullOrEmpty()) {
        return null
    }
    val purchase = this
    return PurchasableReceipt().apply {
        userId = purchase.userId
        marketItemId = purchase.productId
        productType = purchase.productType
        // Reads "gamebaseProductId" from the payload's JSON; a missing payload or key leaves it
        // null, and a payload that isn't JSON throws JSONException.
        gamebaseProductId = purchase.gamebasePayload?.let { JSONObject(it).optString("gamebaseProductId", null) }
        paymentId = purchase.paymentId
        originalPaymentId = purchase.originalPaymentId
        purchaseToken = purchase.accessToken
        payload = purchase.developerPayload
        purchaseType = purchase.purchaseType
        paymentSeq = purchase.paymentSeq
        purchaseTime = purchase.purchaseTime
        expiryTime = purchase.expiryTime
        storeCode = purchase.storeCode
        // A missing or non-numeric sequence becomes 0: "42" gives 42, "4a" gives 0.
        itemSeq = purchase.productSeq?.toLongOrNull() ?: 0L
        currency = purchase.priceCurrencyCode
        price = purchase.price
    }
}

/**
 * A product that the store sells, with its details.
 */
fun IapProduct.toItem(): PurchasableItem? {
    val product = this
    // The cast makes this call ProductInfo.toItem, which sets the server fields and isActive
    // false, and the store's details then overwrite them; without it, this function would call
    // itself.
    return (this as ProductInfo).toItem()?.apply {
        currency = product.priceCurrencyCode
        localizedTitle = product.productTitle
        localizedDescription = product.productDescription
        localizedPrice = product.localizedPrice
        price = product.price
        isActive = product.isActivated
    }
}

/**
 * A product of the server that the store cannot sell: it is not active.
 */
fun ProductInfo.toItem(): PurchasableItem? {
    val product = this
    return PurchasableItem().apply {
        // Never returns null despite the type, and a missing product type becomes "".
        productType = product.productType.orEmpty()
        marketItemId = product.productId
        itemName = product.productName
        itemSeq = product.productSeq?.toLongOrNull() ?: 0L
        isActive = false
    }
}

/**
 * A subscription's status for Gamebase, with its status code and description; null, and left out,
 * without a product id.
 */
fun SubscriptionStatus.toStatus(): PurchasableSubscriptionStatus? {
    if (productId.isNullOrEmpty()) {
        return null
    }
    val status = this
    return PurchasableSubscriptionStatus().apply {
        userId = status.userId
        marketItemId = status.productId
        productType = status.productType
        paymentId = status.paymentId
        originalPaymentId = status.originalPaymentId
        purchaseToken = status.accessToken
        payload = status.developerPayload
        purchaseType = status.purchaseType
        paymentSeq = status.paymentSequence
        purchaseTime = status.getPurchaseTime()
        expiryTime = status.getExpiryTime()
        statusCode = status.statusCode
        statusDescription = status.statusDescription
        storeCode = status.storeCode
        itemSeq = status.productSeq?.toLongOrNull() ?: 0L
        currency = status.priceCurrencyCode
        price = status.price
    }
}
