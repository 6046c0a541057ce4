/*
 * Holds the integer result and error codes that ApiError and ApiResponse compare against. Every
 * value is distinct, so the constants can serve as switch labels. In the shown code only
 * RESULT_SUCCESS and RESULT_DEFAULT are read: success checks compare with the former, and
 * ApiResponse.getResultCode falls back to the latter.
 */
package com.cynovio.android.iap.mobill;

/**
 * Result code
 */
public class ResultCode {
    /**
     * The only code that ApiError.isSuccess treats as success. ApiResponse.isSuccessful also
     * requires it, together with the header's "isSuccessful" flag.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_PENDING = 1;
    public static final int RESULT_RETRY = 8;
    /**
     * Returned by ApiResponse.getResultCode when the header has no usable resultCode, so that case
     * can't be told apart from a reply that actually sends 9.
     */
    public static final int RESULT_DEFAULT = 9;

    /**
     * The 5000s and the two 9000s values form one block. 5019 to 5023 are not defined, so a
     * received value in that gap matches no constant here.
     */
    public static final int ERROR_SERVER = 5000;
    public static final int ERROR_INVALID_APP = 5001;
    public static final int ERROR_INVALID_USER = 5002;
    public static final int ERROR_INVALID_PRODUCT = 5003;
    public static final int ERROR_INVALID_PAYMENT = 5004;
    public static final int ERROR_INVALID_RECEIPT = 5005;
    public static final int ERROR_INVALID_SIGNATURE = 5006;
    public static final int ERROR_EXPIRED_TOKEN = 5007;
    public static final int ERROR_DUPLICATE_REQUEST = 5008;
    public static final int ERROR_PRODUCT_NOT_FOUND = 5009;
    public static final int ERROR_PAYMENT_NOT_FOUND = 5010;
    public static final int ERROR_ALREADY_CONSUMED = 5011;
    public static final int ERROR_PURCHASE_LIMIT = 5012;
    public static final int ERROR_PRICE_MISMATCH = 5013;
    public static final int ERROR_CURRENCY_MISMATCH = 5014;
    public static final int ERROR_RESERVATION_EXPIRED = 5015;
    public static final int ERROR_MARKET = 5016;
    public static final int ERROR_MARKET_UNAVAILABLE = 5017;
    public static final int ERROR_NETWORK_UNAVAILABLE = 5018;
    public static final int ERROR_UNSUPPORTED_OPERATION = 5024;
    public static final int ERROR_UNKNOWN_OPERATION = 5025;
    public static final int ERROR_MAINTENANCE = 9980;
    public static final int ERROR_UNKNOWN = 9999;

    /**
     * Values below 5000 are grouped by their thousands and hundreds digits, with gaps such as 1105
     * left undefined.
     */
    public static final int ERROR_BILLING_UNAVAILABLE = 1100;
    public static final int ERROR_ITEM_UNAVAILABLE = 1101;
    public static final int ERROR_ITEM_ALREADY_OWNED = 1102;
    public static final int ERROR_ITEM_NOT_OWNED = 1103;
    public static final int ERROR_DEVELOPER = 1104;
    public static final int ERROR_PERMISSION = 1106;
    public static final int ERROR_STORE_UNSUPPORTED = 1113;

    public static final int ERROR_STORE_DISCONNECTED = 1119;
    public static final int ERROR_SERVICE_DISCONNECTED = 1201;
    public static final int ERROR_SERVICE_TIMEOUT = 1202;
    public static final int ERROR_SERVICE_UNAVAILABLE = 1203;

    public static final int ERROR_NO_PRODUCT = 2102;
    public static final int ERROR_NO_PURCHASE = 2110;
    public static final int ERROR_NO_RESPONSE = 2111;
    public static final int ERROR_NO_SUBSCRIPTION = 2112;

    public static final int ERROR_AUTH = 3001;

    public static final int ERROR_VERIFY = 3300;
    public static final int ERROR_VERIFY_FAILED = 3301;

    public static final int ERROR_NETWORK = 3401;
    public static final int ERROR_NETWORK_TIMEOUT = 3402;
    public static final int ERROR_NETWORK_UNREACHABLE = 3403;
    public static final int ERROR_NETWORK_SSL = 3404;

}
