/*
 * Receives one purchase outcome, wrapped as PurchaseException, for a store code.
 */
package app.iap.module

import app.purchase.PurchaseException

interface PurchaseResultListener {
    fun onResult(
        storeCode: String,
        result: PurchaseException
    )
}
