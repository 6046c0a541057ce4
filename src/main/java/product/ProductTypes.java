package product;

import androidx.annotation.NonNull;

import iap.ProductInfo;

/** Groups the purchase server's product types by the store purchases that they become. */
public class ProductTypes {
    /** One-time products: consumable or not. */
    public static boolean isInAppProduct(@NonNull ProductInfo product) {
        // Type names match case-insensitively, and a null type matches nothing.
        return "CONSUMABLE".equalsIgnoreCase(product.getProductType())
                || "NON_CONSUMABLE".equalsIgnoreCase(product.getProductType());
    }

    public static boolean isAutoRenewable(@NonNull ProductInfo product) {
        // CONSUMABLE_AUTO_RENEWABLE counts here as auto-renewable and not as in-app.
        return "AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType())
                || "CONSUMABLE_AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    public static boolean isNonRenewable(@NonNull ProductInfo product) {
        // A type that matches none of the three checks belongs to no group.
        return "NON_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }
}
