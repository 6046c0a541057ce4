package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.MobillException;

import org.json.JSONException;

/**
 * The IapException values that the IAP tasks and clients throw: fixed ones for missing fields and
 * states, and factories that wrap a result, a server error or another exception.
 */
public class IapErrors {
    /**
     * Each constant is one shared instance, created when the class loads and thrown as is from
     * every place that uses it. Two constants built from the same IapResults value are still
     * distinct objects.
     */
    public static final IapException MISSING_PRODUCT_ID = new IapException(IapResults.PRODUCT_ID_REQUIRED);
    public static final IapException MISSING_PAYMENT_SEQ = new IapException(IapResults.PAYMENT_SEQUENCE_REQUIRED);
    public static final IapException MISSING_ACCESS_TOKEN = new IapException(IapResults.ACCESS_TOKEN_REQUIRED);
    public static final IapException MISSING_USER_KEY = new IapException(IapResults.USER_ID_REQUIRED);
    public static final IapException STORE_CODE_REQUIRED = new IapException(IapResults.STORE_CODE_REQUIRED);
    public static final IapException PAYMENT_SEQUENCE_REQUIRED = new IapException(IapResults.PAYMENT_SEQUENCE_REQUIRED);
    public static final IapException PRODUCT_ID_REQUIRED = new IapException(IapResults.PRODUCT_ID_REQUIRED);
    public static final IapException PRODUCT_SEQUENCE_REQUIRED = new IapException(IapResults.PRODUCT_SEQUENCE_REQUIRED);
    public static final IapException PRODUCT_TYPE_REQUIRED = new IapException(IapResults.PRODUCT_TYPE_REQUIRED);
    public static final IapException USER_ID_REQUIRED = new IapException(IapResults.USER_ID_REQUIRED);
    public static final IapException PRICE_CURRENCY_REQUIRED = new IapException(IapResults.PRICE_CURRENCY_REQUIRED);
    public static final IapException ACCESS_TOKEN_REQUIRED = new IapException(IapResults.ACCESS_TOKEN_REQUIRED);
    public static final IapException USER_ID_NOT_SET = new IapException(IapResults.USER_NOT_REGISTERED);
    public static final IapException INVALID_PURCHASE = new IapException(IapResults.PURCHASE_CANNOT_BE_PROCESSED);
    /**
     * The only constant built from a message rather than from a fixed IapResults value.
     */
    public static final IapException INVALID_PRICE = new IapException(IapResults.fatalError("The price of the product is invalid."));
    public static final IapException DEFAULT_EXCEPTION = new IapException(IapResults.UPDATE_PURCHASES_NULL);

    @NonNull
    public static IapException fromResult(@NonNull IapResult result) {
        return new IapException(result);
    }

    @NonNull
    public static IapException fromMobillException(@NonNull MobillException e) {
        return new IapException(IapResults.fromMobillException(e));
    }

    @NonNull
    public static IapException fromJsonException(@NonNull JSONException e) {
        return new IapException(IapResults.fatalErrorFrom(e));
    }

    @NonNull
    public static IapException fromException(@NonNull Exception e) {
        return new IapException(IapResults.fatalErrorFrom(e));
    }

    /**
     * Unlike fromException, this builds the result with fatalErrorWrapping.
     */
    @NonNull
    public static IapException wrap(@NonNull Exception e) {
        return new IapException(IapResults.fatalErrorWrapping(e));
    }

    @NonNull
    public static IapException noSuchAlgorithm(@NonNull Exception e) {
        return new IapException(IapResults.fatalErrorFrom(e));
    }

    /**
     * Keeps the InterruptedException as the cause under FATAL_ERROR. Catching it clears the
     * thread's interrupt flag, so a caller that wants the flag kept must interrupt the thread
     * again.
     */
    @NonNull
    public static IapException interrupted(@NonNull InterruptedException e) {
        return new IapException(IapResults.createWithCause(IapResult.FATAL_ERROR, "The request was interrupted.", e));
    }

    /**
     * missingField and invalidPurchase both give a fatal error that carries only the message. The
     * constants above cover fields that have their own result.
     */
    @NonNull
    public static IapException missingField(@NonNull String message) {
        return new IapException(IapResults.fatalError(message));
    }

    @NonNull
    public static IapException invalidPurchase(@NonNull String message) {
        return new IapException(IapResults.fatalError(message));
    }

    /**
     * These three factories pass the product id or type on to the result. Their result kinds are
     * unregistered, deactivated and unsupported type.
     */
    @NonNull
    public static IapException productNotFound(@NonNull String productId) {
        return new IapException(IapResults.unregisteredProduct(productId));
    }

    @NonNull
    public static IapException productNotActivated(@NonNull String productId) {
        return new IapException(IapResults.productDeactivated(productId));
    }

    @NonNull
    public static IapException productNotSupported(@NonNull String productType) {
        return new IapException(IapResults.unsupportedProductType(productType));
    }
}
