/*
 * Purchase failure result that carries the affected receipt, which may be null, alongside
 * IapResult's code, message and cause.
 */
package app.purchase

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import iap.IapResult

class PurchaseException(code: Int, message: String, cause: Throwable?, val receipt: PurchasableReceipt?) : IapResult(code, message, cause) {
    constructor(result: IapResult, receipt: PurchasableReceipt?) : this(result.code, result.message, result.cause, receipt)
}
