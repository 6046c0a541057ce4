package errors;

import com.cynovio.android.iap.mobill.ResultCode;

import iap.IapResult;

/** Maps the purchase server's result codes (and HTTP status codes) to IapResult codes. */
public class ErrorCodes {
    /**
     * Several server codes fold into one IapResult code; for example, four network codes become
     * NETWORK_ERROR. Any code without a case becomes FATAL_ERROR, so a new code needs its own case
     * to be told apart.
     */
    public static int toIapCode(int code) {
        // Case labels must be constant ints and distinct, so two ResultCode constants of equal
        // value would not compile here.
        switch (code) {
            case ResultCode.RESULT_SUCCESS:
                return IapResult.SUCCESS;
            case ResultCode.ERROR_INVALID_APP:
                return IapResult.APP_NOT_ACTIVE;
            case ResultCode.ERROR_INVALID_USER:
                return IapResult.USER_NOT_REGISTERED;
            case ResultCode.ERROR_INVALID_PRODUCT:
            case ResultCode.ERROR_PRODUCT_NOT_FOUND:
            case ResultCode.ERROR_NO_PRODUCT:
            case ResultCode.ERROR_ITEM_UNAVAILABLE:
                return IapResult.PRODUCT_UNAVAILABLE;
            case ResultCode.ERROR_INVALID_RECEIPT:
            case ResultCode.ERROR_INVALID_SIGNATURE:
            case ResultCode.ERROR_VERIFY:
                return IapResult.VERIFICATION_ERROR;
            case ResultCode.ERROR_VERIFY_FAILED:
                return IapResult.VERIFY_FAILED;
            case ResultCode.ERROR_ALREADY_CONSUMED:
                return IapResult.ALREADY_CONSUMED;
            case ResultCode.ERROR_PURCHASE_LIMIT:
                return IapResult.LIMIT_EXCEEDED;
            case ResultCode.ERROR_ITEM_ALREADY_OWNED:
                return IapResult.ALREADY_OWNED;
            case ResultCode.ERROR_ITEM_NOT_OWNED:
            case ResultCode.ERROR_NO_PURCHASE:
                return IapResult.NOT_OWNED;
            case ResultCode.ERROR_DEVELOPER:
                return IapResult.DEVELOPER_ERROR;
            case ResultCode.ERROR_STORE_UNSUPPORTED:
            case ResultCode.ERROR_UNSUPPORTED_OPERATION:
                return IapResult.FEATURE_NOT_SUPPORTED;
            case ResultCode.ERROR_STORE_DISCONNECTED:
            case ResultCode.ERROR_SERVICE_DISCONNECTED:
                return IapResult.STORE_NOT_CONNECTED;
            case ResultCode.ERROR_SERVICE_TIMEOUT:
            case ResultCode.ERROR_NETWORK_TIMEOUT:
                return IapResult.TIMEOUT;
            case ResultCode.ERROR_BILLING_UNAVAILABLE:
            case ResultCode.ERROR_SERVICE_UNAVAILABLE:
            case ResultCode.ERROR_MARKET_UNAVAILABLE:
            case ResultCode.ERROR_MAINTENANCE:
                return IapResult.SERVICE_UNAVAILABLE;
            case ResultCode.ERROR_NETWORK:
            case ResultCode.ERROR_NETWORK_UNREACHABLE:
            case ResultCode.ERROR_NETWORK_SSL:
            case ResultCode.ERROR_NETWORK_UNAVAILABLE:
                return IapResult.NETWORK_ERROR;
            default:
                return IapResult.FATAL_ERROR;
        }
    }
}
