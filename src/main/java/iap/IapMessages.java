/*
 * Holds the fixed English texts that the iap package attaches to results. IapResult.messageFor
 * maps each code it lists to one of these texts and returns UNKNOWN_ERROR for any other code.
 * IapResults pairs many of them with numeric codes in its preset results, and
 * Reservation.Builder.build passes five of the required-parameter texts to
 * Preconditions.checkNotEmpty. The texts are compile-time constants, so editing one changes what
 * callers see from getMessage and toJson without changing any result code.
 */
package iap;

//--------------------------------------------------
// Error messages

public class IapMessages {
    public static final String RECEIPT_VERIFICATION_ERROR = "Receipt verification error.";

    // Galaxy
    public static final String GALAXY_NOT_LOGGED_IN = "Galaxy service is not logged in.";
    /**
     * Together with GALAXY_NOT_LOGGED_IN, these are the texts IapResult.messageFor returns for
     * codes 501, 502, 504 and 505, in that order.
     */
    public static final String GALAXY_NOT_UPDATED = "Galaxy service is not updated or installed.";
    public static final String GALAXY_PURCHASE_FAILED = "Galaxy purchase failed.";
    public static final String GALAXY_SERVICE_DENIED = "Galaxy service denied.";

    // Required parameters
    public static final String STORE_CODE_REQUIRED = "Store code cannot be null or empty.";
    /**
     * IapResults pairs every text in this group with code DEVELOPER_ERROR.
     * Reservation.Builder.build passes five of them to Preconditions.checkNotEmpty, for product
     * type, product ID, payment sequence, user ID and access token.
     */
    public static final String USER_ID_REQUIRED = "User ID cannot be null or empty.";
    public static final String PRODUCT_ID_REQUIRED = "Product ID cannot be null or empty.";
    public static final String PRODUCT_TYPE_REQUIRED = "Product type cannot be null or empty.";
    public static final String PRODUCT_TITLE_REQUIRED = "Product title cannot be null or empty.";
    public static final String PRODUCT_SEQUENCE_REQUIRED = "Product sequence cannot be null or empty.";
    public static final String PRICE_CURRENCY_REQUIRED = "Price currency code cannot be null.";
    public static final String PAYMENT_SEQUENCE_REQUIRED =
            "Payment sequence cannot be null or empty.";
    public static final String ORDER_ID_REQUIRED = "Order ID cannot be null or empty.";
    public static final String ACCESS_TOKEN_REQUIRED = "Access token cannot be null or empty.";

    public static final String UPDATE_PURCHASES_NULL = "Update purchases can't be null.";
    /**
     * messageFor returns this only for code 9999, whereas any code it does not list gets
     * UNKNOWN_ERROR below.
     */
    public static final String UNDEFINED_ERROR = "Undefined error.";

    // Iap result messages
    public static final String UNKNOWN_ERROR = "Unknown error.";
    public static final String TIMEOUT = "Timeout communicating with service.";
    public static final String FEATURE_NOT_SUPPORTED = "Requested feature is not supported.";
    public static final String STORE_NOT_CONNECTED = "Store service is not connected.";
    /**
     * IapResults.SUCCESS carries this text, and IapResult.success() builds its result from the
     * same literal string.
     */
    public static final String SUCCESS = "Success.";
    public static final String USER_CANCELED = "User canceled.";
    public static final String SERVICE_UNAVAILABLE = "Service is unavailable.";
    public static final String API_VERSION_NOT_SUPPORTED = "API version is not supported.";
    public static final String PRODUCT_UNAVAILABLE = "Requested product is unavailable.";
    public static final String DEVELOPER_ERROR = "Developer error.";
    public static final String FATAL_ERROR = "Fatal error during the API action.";
    public static final String ALREADY_OWNED =
            "Failure to purchase since product is already owned.";
    public static final String NOT_OWNED = "Failure to consume since product is not owned.";
    public static final String USER_NOT_REGISTERED = "User ID is not registered.";
    public static final String PURCHASE_PENDING = "Purchase is pending.";
    public static final String NETWORK_ERROR = "A network error occurred during the operation.";

    // Mobill result messages
    public static final String PURCHASE_IN_PROGRESS = "Purchase in progress.";
    /**
     * IapResults pairs PURCHASE_IN_PROGRESS with DEVELOPER_ERROR and this one with FATAL_ERROR, so
     * messageFor never returns either of these two texts.
     */
    public static final String PURCHASE_CANNOT_BE_PROCESSED = "Purchase cannot be processed.";
    public static final String APP_NOT_ACTIVE = "App is not active.";
    /**
     * messageFor returns this for code 103 and the next three texts for codes 104 to 106.
     */
    public static final String VERIFY_FAILED = "Failure to verify purchase.";
    public static final String ALREADY_CONSUMED = "Purchase already consumed.";
    public static final String ALREADY_REFUNDED = "Purchase already refunded.";
    public static final String LIMIT_EXCEEDED = "Purchase limit exceeded.";

    // OneStore result messages
    public static final String ONESTORE_NOT_LOGGED_IN = "OneStore service is not logged in.";
    /**
     * With ONESTORE_NOT_LOGGED_IN, these are the texts for codes 301 to 304 in messageFor.
     */
    public static final String ONESTORE_NOT_UPDATED = "OneStore service is not updated or installed.";
    public static final String ABNORMAL_PURCHASE_REQUEST = "Abnormal purchase request.";
    public static final String PURCHASE_REQUEST_FAILED = "Purchase request failed.";
}
