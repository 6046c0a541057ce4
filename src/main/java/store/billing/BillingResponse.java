/*
 * Maps Play Billing response codes to readable messages and to a normalized code. Both methods
 * switch over the same thirteen BillingResponseCode constants, so a code added to one switch needs
 * adding to the other to keep messages and normalized codes in step.
 */
package store.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

import androidx.annotation.Nullable;

import app.util2.StringUtils;

public class BillingResponse {

    /**
     * A non-empty caller message always wins; only when StringUtils.isNullOrEmpty reports it empty
     * is the fixed text for responseCode returned. Example: USER_CANCELED with null gives "User
     * canceled.", while USER_CANCELED with "Card declined" gives "Card declined".
     */
    @NonNull
    public static String getErrorMessage(int responseCode, @Nullable String errorMessage) {
        if (StringUtils.isNullOrEmpty(errorMessage)) {
            switch (responseCode) {
                // Case labels need compile-time constants, so these must stay BillingClient
                // constants or literals.
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                    return "Timeout communicating with service.";

                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    return "Requested feature is not supported.";

                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    return "Store service is not connected.";

                // OK has an entry too, so a successful code yields "Success." rather than an error
                // text.
                case BillingClient.BillingResponseCode.OK:
                    return "Success.";

                case BillingClient.BillingResponseCode.USER_CANCELED:
                    return "User canceled.";

                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    return "Service is unavailable.";

                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    return "API version is not supported.";

                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    return "Requested product is unavailable.";

                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    return "Developer error.";

                case BillingClient.BillingResponseCode.ERROR:
                    return "Fatal error during the API action.";

                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    return "Failure to purchase since product is already owned.";

                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    return "Failure to consume since product is not owned.";

                case BillingClient.BillingResponseCode.NETWORK_ERROR:
                    return "A network error occurred during the operation.";

                // Any code not listed above lands here, so the method never returns null, in line
                // with its @NonNull mark.
                default:
                    return "Unknown error.";
            }
        } else {
            return errorMessage;
        }
    }

    /**
     * Identity mapping for the thirteen listed codes; every other value collapses to 9999.
     * Example: OK returns OK unchanged, while 42 returns 9999, and getErrorMessage(42, null) gives
     * "Unknown error.", so the two fallbacks line up.
     */
    public static int normalizeResponseCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return BillingClient.BillingResponseCode.SERVICE_TIMEOUT;

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

            case BillingClient.BillingResponseCode.OK:
                return BillingClient.BillingResponseCode.OK;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                return BillingClient.BillingResponseCode.USER_CANCELED;

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return BillingClient.BillingResponseCode.DEVELOPER_ERROR;

            case BillingClient.BillingResponseCode.ERROR:
                return BillingClient.BillingResponseCode.ERROR;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;

            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return BillingClient.BillingResponseCode.NETWORK_ERROR;

            default:
                return 9999;
        }
    }

}
