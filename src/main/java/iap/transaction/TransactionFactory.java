package iap.transaction;

import androidx.annotation.NonNull;

import iap.core.IapProfile;
import iap.core.IapAccount;

/**
 * Provide a factory methods for transaction builders.
 */
public class TransactionFactory {
    /**
     * Returns a new reserved transaction builder.
     *
     * @param purchase the purchase information of reserved product.
     *
     * @return the new reserved transaction builder.
     */
    public static ReservedTransaction.ReservedTransactionBuilder reservedBuilder(@NonNull IapProfile purchase) {
        // Same result as ReservedTransaction.builder; reserved purchases take an IapProfile,
        // unreserved ones an IapAccount.
        return ReservedTransaction.builder(purchase);
    }

    /**
     * Returns a new unreserved transaction builder.
     *
     * @param purchase the purchase information of unreserved product.
     *
     * @return the new unreserved transaction builder.
     */
    public static UnreservedTransaction.UnreservedTransactionBuilder unreservedBuilder(@NonNull IapAccount purchase) {
        // The returned builder needs product type, product ID and currency code set before build()
        // succeeds.
        return UnreservedTransaction.builder(purchase);
    }
}
