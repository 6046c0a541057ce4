package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.MobillPurchase;

import app.util2.StringUtils;

/** Turns the purchase server's purchases into IapPurchase, rejecting one that lacks a key field. */
public class PurchaseMapper {
    /**
     * An empty string fails the same as null. The errors thrown are the shared IapErrors
     * constants, not new exceptions. The purchase is wrapped, not copied.
     */
    @NonNull
    public static IapPurchase toPurchase(@NonNull MobillPurchase purchase) throws IapException {
        // Checked in this order; only the first missing field is reported.
        if (StringUtils.isNullOrEmpty(purchase.getPaymentSeq())) {
            throw IapErrors.PAYMENT_SEQUENCE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(purchase.getProductId())) {
            throw IapErrors.PRODUCT_ID_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(purchase.getProductType())) {
            throw IapErrors.PRODUCT_TYPE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(purchase.getUserId())) {
            throw IapErrors.USER_ID_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(purchase.getAccessToken())) {
            throw IapErrors.ACCESS_TOKEN_REQUIRED;
        }
        return new IapPurchase(purchase);
    }
}
