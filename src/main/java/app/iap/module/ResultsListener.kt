/*
 * Receives all purchase outcomes of one store batch in a single call.
 */
package app.iap.module

import app.purchase.PurchaseException

interface ResultsListener {
    fun onResult(
        storeCode: String,
        results: List<PurchaseException>
    )
}
