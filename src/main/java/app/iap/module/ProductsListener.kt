/*
 * Receives a product query result with separate goods and subscription item lists, either of which
 * may be null.
 */
package app.iap.module

import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import iap.IapResult

interface ProductsListener {
    fun onResult(
        storeCode: String,
        result: IapResult,
        goodsList: List<PurchasableItem>?,
        subsList: List<PurchasableItem>?
    )
}
