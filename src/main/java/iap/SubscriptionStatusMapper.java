/*
 * Turns a MobillSubscriptionStatus into a SubscriptionStatus. toSubscriptionStatus reads the
 * source fields and rejects missing required ones with IapErrors constants. It then fills a
 * SubscriptionStatus builder. toStatusCode turns the reference status string into a StatusCode
 * integer, and the raw string is also kept as the status description. PurchaseState lists the
 * reference status strings that toStatusCode recognises.
 */
package iap;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.mobill.MobillSubscriptionStatus;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import org.json.JSONException;

import app.util2.StringUtils;

public class SubscriptionStatusMapper {
    /**
     * Exact, case-sensitive values compared by the switch in toStatusCode; a string differing only
     * in case maps to UNKNOWN.
     */
    @VisibleForTesting
    public interface PurchaseState {
        /**
         * 처음으로 구독 구매하거나 이전에 재가입했던 사용자가 구독에 재가입하였을 때 수신한다.
         */
        String PURCHASED = "PURCHASED";
        String REPURCHASED = "REPURCHASED";
        /**
         * 정지되었던 구독이 다시 시작되었을 때 수신한다.
         */
        String RESTARTED = "RESTARTED";
        /**
         * 결제 계류로 보류 상태가 되었을 때 수신한다.
         */
        String PENDING = "PENDING";
        /**
         * In-app purchase 로 발행된 정기 구독이 자동 갱신되었을 때 수신한다.
         */
        String RENEWED = "RENEWED";
        /**
         * 결제가 지연 상태에서 회복되었을 때 수신한다.
         */
        String RECOVERED = "RECOVERED";
        /**
         * 정지 예정 상태가 되었을 때 수신한다.
         */
        String PAUSE_SCHEDULED = "PAUSE_SCHEDULED";
        /**
         * 정지 상태가 되었을 때 수신한다.
         */
        String PAUSED = "PAUSED";
        /**
         * 환불등의 사유로 구독이 취소되었을 때 수신한다.
         */
        String REVOKED = "REVOKED";
        /**
         * 구독을 해지했을 때 수신한다.
         */
        String CANCELED_SUBSCRIPTION = "CANCELED_SUBSCRIPTION";
        /**
         * 결제 보류 상태가 되었을 때 수신한다.
         */
        String ON_HOLD = "ON_HOLD";
        /**
         * 결제 지연 상태가 되었을 때 수신한다.
         */
        String IN_GRACE = "IN_GRACE";
        /**
         * 만료 상태가 되었을 때 수신한다.
         */
        String EXPIRED = "EXPIRED";
    }

    @NonNull
    public static SubscriptionStatus toSubscriptionStatus(@NonNull MobillSubscriptionStatus status) throws IapException {
        // Each getter is read once into a local so the checks below and the builder chain see the
        // same values.
        String marketId = status.getMarketId();
        String paymentId = status.getPaymentId();
        String paymentSeq = status.getPaymentSeq();
        String productId = status.getProductId();
        String productSeq = status.getProductSeq();
        String productType = status.getProductType();
        String userId = status.getUserId();
        String currency = status.getCurrency();
        String accessToken = status.getAccessToken();

        // Checks run in a fixed order and the first failure wins; for example, a status missing
        // both market ID and user ID throws STORE_CODE_REQUIRED.
        if (StringUtils.isNullOrEmpty(marketId)) {
            throw IapErrors.STORE_CODE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(paymentSeq)) {
            throw IapErrors.PAYMENT_SEQUENCE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(productId)) {
            throw IapErrors.PRODUCT_ID_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(productSeq)) {
            throw IapErrors.PRODUCT_SEQUENCE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(productType)) {
            throw IapErrors.PRODUCT_TYPE_REQUIRED;
        } else if (StringUtils.isNullOrEmpty(userId)) {
            throw IapErrors.USER_ID_REQUIRED;
        } else if (currency == null) {
            throw IapErrors.PRICE_CURRENCY_REQUIRED;
        } else if (accessToken == null) {
            throw IapErrors.ACCESS_TOKEN_REQUIRED;
        }

        // A call inside this chain can throw the checked JSONException, which is rethrown as an
        // IapException so callers handle a single exception type.
        try {
            return SubscriptionStatus.builder()
                    .setStoreCode(marketId)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(status.getOriginalPaymentId())
                    .setPaymentSequence(paymentSeq)
                    .setProductId(productId)
                    .setProductSeq(productSeq)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(status.getPrice())
                    .setPriceCurrencyCode(currency)
                    .setAccessToken(accessToken)
                    .setPurchaseType(status.getSpecialPurchaseType())
                    .setPurchaseTime(status.getPurchaseTimeMillis())
                    .setExpiryTime(status.getExpiryTimeMillis())
                    .setDeveloperPayload(status.getDeveloperPayload())
                    .setStatusCode(toStatusCode(status.getReferenceStatus()))
                    .setStatusDescription(status.getReferenceStatus())
                    .setExtras(status.getExtraFields())
                    .build();
        } catch (JSONException e) {
            // The status description is the raw reference string, so SubscriptionStatus
            // construction still needs it to be non-empty even when the code maps to UNKNOWN.
            throw IapErrors.fromJsonException(e);
        }
    }

    // 참조 상태 문자열을 구독 상태 코드로 변환한다.
    public static int toStatusCode(@Nullable String status) {
        // A switch on a null String throws NullPointerException, so null is mapped to UNKNOWN
        // before the switch.
        if (status == null) {
            return SubscriptionStatus.StatusCode.UNKNOWN;
        }
        // Several states share a result. For example, RENEWED and PAUSE_SCHEDULED both return
        // ACTIVE (0), since a pause that is only scheduled leaves the subscription running. PAUSED
        // returns 10, while PENDING and any unlisted string return UNKNOWN (9999).
        switch (status) {
            case PurchaseState.PURCHASED:
            case PurchaseState.REPURCHASED:
            case PurchaseState.RESTARTED:
            case PurchaseState.RENEWED:
            case PurchaseState.RECOVERED:
            case PurchaseState.PAUSE_SCHEDULED:
                return SubscriptionStatus.StatusCode.ACTIVE;
            case PurchaseState.PAUSED:
                return SubscriptionStatus.StatusCode.PAUSED;
            case PurchaseState.REVOKED:
                return SubscriptionStatus.StatusCode.REVOKED;
            case PurchaseState.CANCELED_SUBSCRIPTION:
                return SubscriptionStatus.StatusCode.CANCELED;
            case PurchaseState.ON_HOLD:
                return SubscriptionStatus.StatusCode.ON_HOLD;
            case PurchaseState.IN_GRACE:
                return SubscriptionStatus.StatusCode.IN_GRACE;
            case PurchaseState.EXPIRED:
                return SubscriptionStatus.StatusCode.EXPIRED;
            case PurchaseState.PENDING:
            default:
                return SubscriptionStatus.StatusCode.UNKNOWN;
        }
    }
}
