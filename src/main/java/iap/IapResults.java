/*
 * Supplies ready-made IapResult values: shared constants for fixed outcomes, and factory methods
 * that build a result from a message, a product ID or type, a Throwable, or a Mobill error. Every
 * value is built through create or createWithCause, which call the IapResult constructors
 * directly. Many distinct situations share one numeric code, chiefly DEVELOPER_ERROR, so callers
 * that branch on getCode cannot tell them apart and must read the message.
 */
package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.mobill.ApiError;
import com.cynovio.android.iap.mobill.MobillException;

import androidx.annotation.Nullable;

public class IapResults {
    /**
     * Each constant is built once at class load and shared by every caller. IapResult fields are
     * final and these constants carry no cause, so handing out the same instance repeatedly
     * carries no state between calls.
     */
    public static final IapResult FEATURE_NOT_SUPPORTED =
            create(IapResult.FEATURE_NOT_SUPPORTED, IapMessages.FEATURE_NOT_SUPPORTED);

    public static final IapResult STORE_NOT_CONNECTED =
            create(IapResult.STORE_NOT_CONNECTED, IapMessages.STORE_NOT_CONNECTED);

    public static final IapResult SERVICE_UNAVAILABLE =
            create(IapResult.SERVICE_UNAVAILABLE, IapMessages.SERVICE_UNAVAILABLE);

    public static final IapResult ALREADY_OWNED =
            create(IapResult.ALREADY_OWNED, IapMessages.ALREADY_OWNED);

    public static final IapResult SUCCESS = create(IapResult.SUCCESS, IapMessages.SUCCESS);

    public static final IapResult USER_NOT_REGISTERED =
            create(IapResult.USER_NOT_REGISTERED, IapMessages.USER_NOT_REGISTERED);

    public static final IapResult PURCHASE_PENDING =
            create(IapResult.PURCHASE_PENDING, IapMessages.PURCHASE_PENDING);

    /**
     * This reuses code 5 rather than a code of its own, so IapResult.messageFor(getCode()) yields
     * the generic developer-error text, not this message; the next constant does the same with the
     * fatal-error code.
     */
    public static final IapResult PURCHASE_IN_PROGRESS =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PURCHASE_IN_PROGRESS);

    public static final IapResult PURCHASE_CANNOT_BE_PROCESSED =
            create(IapResult.FATAL_ERROR, IapMessages.PURCHASE_CANNOT_BE_PROCESSED);

    //--------------------------------------------------
    // Required parameters

    public static final IapResult STORE_CODE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.STORE_CODE_REQUIRED);

    /**
     * As with STORE_CODE_REQUIRED above, each required-parameter result has code 5 and differs
     * only in its message.
     */
    public static final IapResult USER_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.USER_ID_REQUIRED);

    public static final IapResult PRODUCT_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_ID_REQUIRED);

    public static final IapResult PRODUCT_TYPE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_TYPE_REQUIRED);

    public static final IapResult PRODUCT_TITLE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_TITLE_REQUIRED);

    public static final IapResult PRODUCT_SEQUENCE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_SEQUENCE_REQUIRED);

    public static final IapResult PRICE_CURRENCY_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRICE_CURRENCY_REQUIRED);

    public static final IapResult PAYMENT_SEQUENCE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PAYMENT_SEQUENCE_REQUIRED);

    public static final IapResult ORDER_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.ORDER_ID_REQUIRED);

    public static final IapResult ACCESS_TOKEN_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.ACCESS_TOKEN_REQUIRED);

    public static final IapResult UPDATE_PURCHASES_NULL =
            create(IapResult.DEVELOPER_ERROR, IapMessages.UPDATE_PURCHASES_NULL);

    public static IapResult developerError(@NonNull String message) {
        return create(IapResult.DEVELOPER_ERROR, message);
    }

    public static IapResult fatalError(@NonNull String message) {
        return create(IapResult.FATAL_ERROR, message);
    }

    /**
     * The message is cause.getMessage(), which Throwable allows to be null, and the Throwable
     * itself is kept as the cause. fatalErrorWrapping builds an identical result.
     */
    public static IapResult fatalErrorFrom(@NonNull Throwable cause) {
        return createWithCause(IapResult.FATAL_ERROR, cause.getMessage(), cause);
    }

    public static IapResult developerErrorFrom(@NonNull Throwable cause) {
        return createWithCause(IapResult.DEVELOPER_ERROR, cause.getMessage(), cause);
    }

    public static IapResult fatalErrorWrapping(@NonNull Throwable cause) {
        return createWithCause(IapResult.FATAL_ERROR, cause.getMessage(), cause);
    }

    public static IapResult alreadyOwned(@NonNull String message) {
        return create(IapResult.ALREADY_OWNED, message);
    }

    /**
     * The ID is formatted into the text, so productId "gem_100" gives code 4 with the message
     * Product("gem_100") is deactivated.
     */
    public static IapResult productDeactivated(@NonNull String productId) {
        return create(IapResult.PRODUCT_UNAVAILABLE,
                String.format("Product(\"%s\") is deactivated.", productId));
    }

    public static IapResult unregisteredProduct(@NonNull String productId) {
        return create(IapResult.PRODUCT_UNAVAILABLE,
                "\"" + productId + "\" is the unregistered product ID.");
    }

    public static IapResult unsupportedProductType(@NonNull String productType) {
        return create(IapResult.PRODUCT_UNAVAILABLE,
                String.format("Product type(\"%s\") is not supported.", productType));
    }

    /**
     * The Mobill result code is mapped into the Iap code space through
     * errors.ErrorCodes.toIapCode. The text then comes from IapResult.messageFor for the mapped
     * code, so the exception's own message is not used, and a mapped code missing from that switch
     * yields Unknown error.
     */
    public static IapResult fromMobillException(@NonNull MobillException exception) {
        int code = errors.ErrorCodes.toIapCode(exception.getResult().getCode());
        return createWithCause(code, IapResult.messageFor(code), exception);
    }

    /**
     * The ApiError is wrapped in a MobillException so that both Mobill inputs take the same
     * mapping path.
     */
    public static IapResult fromMobillError(@NonNull ApiError error) {
        return fromMobillException(new MobillException(error));
    }

    public static IapResult create(int code, @NonNull String message) {
        return new IapResult(code, message);
    }

    public static IapResult createWithCause(
            int code, @NonNull String message, @Nullable Throwable cause) {
        return new IapResult(code, message, cause);
    }
}
