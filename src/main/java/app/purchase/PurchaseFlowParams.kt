/*
 * Immutable purchase request values that can be built only through Builder, whose setters chain
 * and whose build() hands productId to the constructor for validation.
 */
package app.purchase

import com.pridalio.android.gamebase.error.Validate

class PurchaseFlowParams private constructor(
    val productId: String,
    val gamebasePayload: String?,
    val developerPayload: String?
) {
    init {
        // This runs on every build(), so a Builder whose productId was never set passes its
        // default empty string here.
        Validate.requireNonEmpty(productId, "productId")
    }

    data class Builder(
        private var productId: String = "",
        private var gamebasePayload: String? = null,
        private var developerPayload: String? = null
    ) {
        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setGamebasePayload(payload: String?): Builder {
            gamebasePayload = payload
            return this
        }

        fun setDeveloperPayload(payload: String?): Builder {
            developerPayload = payload
            return this
        }

        /**
         * Each call creates a new instance from the Builder's current fields.
         */
        fun build(): PurchaseFlowParams {
            return PurchaseFlowParams(productId, gamebasePayload, developerPayload)
        }
    }
}
