package iap;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Iap result object.
 *
 * <p>The result code consists of types and details as follows.</p>
 *
 * <ul>
 *     <li>{@link IapResult#SUCCESS SUCCESS}: The result is successful.</li>
 *     <li>{@code -3~-1}: common error</li>
 *     <li>{@code 100~199}: <strong>Full-managed / Mobill</strong> service error</li>
 *     <li>{@code 300~399}: <strong>OneStore</strong> service error</li>
 *     <li>{@code 500~599}: <strong>Galaxy Store</strong> service error</li>
 *     <li>{@code 9999}: undefined error</li>
 * </ul>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class IapResult {
    /**
     * Success.
     */
    public static final int SUCCESS = 0;

    //--------------------------------------------------
    // Result codes

    /**
     * Timeout communicating with service.
     */
    public static final int TIMEOUT = -3;
    /**
     * Requested feature is not supported.
     */
    public static final int FEATURE_NOT_SUPPORTED = -2;
    /**
     * Store is not connected.
     */
    public static final int STORE_NOT_CONNECTED = -1;

    /**
     * Canceled by user.
     */
    public static final int USER_CANCELED = 1;

    /**
     * Service is unavailable.
     */
    public static final int SERVICE_UNAVAILABLE = 2;

    /**
     * The API version is not supported by store.
     */
    public static final int API_VERSION_NOT_SUPPORTED = 3;

    /**
     * Requested product is unavailable for purchase.
     */
    public static final int PRODUCT_UNAVAILABLE = 4;

    /**
     * Developer error.
     */
    public static final int DEVELOPER_ERROR = 5;

    /**
     * Fatal error found in store service.
     */
    public static final int FATAL_ERROR = 6;

    /**
     * Failure to purchase the product since the purchase item already has the user's purchase history.
     */
    public static final int ALREADY_OWNED = 7;

    /**
     * Failure to consume because of no product in the user's purchase history.
     */
    public static final int NOT_OWNED = 8;

    /**
     * User ID is not registered.
     */
    public static final int USER_NOT_REGISTERED = 9;

    /**
     * Purchase is pending.
     */
    public static final int PURCHASE_PENDING = 10;

    /**
     * This error indicates that a failure occurred due to a network error during the operation.
     */
    public static final int NETWORK_ERROR = 12;

    //--------------------------------------------------
    // Full-managed / Mobill result codes

    /**
     * App is not active.
     */
    public static final int APP_NOT_ACTIVE = 101;

    /**
     * Failure to verify receipt data.
     */
    @Deprecated
    public static final int VERIFICATION_ERROR = 102;

    /**
     * Failure to verify purchase.
     */
    public static final int VERIFY_FAILED = 103;

    /**
     * Purchase already consumed.
     */
    public static final int ALREADY_CONSUMED = 104;

    /**
     * Purchase already refunded.
     */
    public static final int ALREADY_REFUNDED = 105;

    /**
     * Purchase limit exceeded.
     */
    public static final int LIMIT_EXCEEDED = 106;

    //--------------------------------------------------
    // OneStore result codes

    /**
     * OneStore service is not logged in.
     */
    public static final int ONESTORE_NOT_LOGGED_IN = 301;

    /**
     * OneStore service is not updated or installed.
     */
    public static final int ONESTORE_NOT_UPDATED = 302;

    /**
     * Abnormal purchase request.
     */
    public static final int ABNORMAL_PURCHASE_REQUEST = 303;

    /**
     * Purchase request failed.
     */
    public static final int PURCHASE_REQUEST_FAILED = 304;

    //--------------------------------------------------
    // Galaxy result codes

    /**
     * Galaxy service is not logged in.
     */
    public static final int GALAXY_NOT_LOGGED_IN = 501;

    /**
     * Galaxy service is not updated or installed.
     */
    public static final int GALAXY_NOT_UPDATED = 502;

    /**
     * Purchase request failed.
     */
    public static final int GALAXY_PURCHASE_FAILED = 504;

    /**
     * Service denied.
     */
    public static final int GALAXY_SERVICE_DENIED = 505;

    /**
     * Undefined error.
     */
    public static final int UNDEFINED_ERROR = 9999;

    // Fields are final and set only in the constructor. This lets IapResults share single static
    // instances safely between callers.
    public final String message;
    public final int code;
    public final Throwable cause;

    /**
     * Creates an instance.
     *
     * @param code Result code.
     * @param message A message for the result.
     */
    public IapResult(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * Creates an instance.
     *
     * @param code Result code.
     * @param message A message for the result.
     * @param cause A exception cause. {@code null} is allowed.
     */
    public IapResult(int code, @NonNull String message, @Nullable Throwable cause) {
        // The message is stored as given and is not checked against the code. messageFor(code) is
        // the way to get the standard text.
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Creates a success result object.
     *
     * @return Success result object.
     */
    public static IapResult success() {
        // Uses the same text as IapMessages.SUCCESS. Code 0 is the only value isSuccess accepts.
        return new IapResult(SUCCESS, "Success.");
    }

    /**
     * Creates a success result object with a message.
     *
     * @param message A message for the result.
     * @return Iap result object.
     */
    public static IapResult successWithMessage(@NonNull String message) {
        return new IapResult(SUCCESS, message);
    }

    /**
     * Returns the corresponding message for the result code.
     *
     * @param code Result code.
     * @return The corresponding message for the result code.
     */
    public static String messageFor(int code) {
        // Codes with no case here, such as PURCHASE_PENDING (10), VERIFICATION_ERROR (102) or an
        // unlisted 11, fall to the default. They map to "Unknown error." and not to the 9999
        // "Undefined error." text.
        switch (code) {
            case TIMEOUT:
                return IapMessages.TIMEOUT;

            case FEATURE_NOT_SUPPORTED:
                return IapMessages.FEATURE_NOT_SUPPORTED;

            case STORE_NOT_CONNECTED:
                return IapMessages.STORE_NOT_CONNECTED;

            case SUCCESS:
                return IapMessages.SUCCESS;

            case USER_CANCELED:
                return IapMessages.USER_CANCELED;

            case SERVICE_UNAVAILABLE:
                return IapMessages.SERVICE_UNAVAILABLE;

            case API_VERSION_NOT_SUPPORTED:
                return IapMessages.API_VERSION_NOT_SUPPORTED;

            case PRODUCT_UNAVAILABLE:
                return IapMessages.PRODUCT_UNAVAILABLE;

            case DEVELOPER_ERROR:
                return IapMessages.DEVELOPER_ERROR;

            case FATAL_ERROR:
                return IapMessages.FATAL_ERROR;

            case VERIFY_FAILED:
                return IapMessages.VERIFY_FAILED;

            case ALREADY_CONSUMED:
                return IapMessages.ALREADY_CONSUMED;

            case ALREADY_REFUNDED:
                return IapMessages.ALREADY_REFUNDED;

            case LIMIT_EXCEEDED:
                return IapMessages.LIMIT_EXCEEDED;

            case ALREADY_OWNED:
                return IapMessages.ALREADY_OWNED;

            case NOT_OWNED:
                return IapMessages.NOT_OWNED;

            case USER_NOT_REGISTERED:
                return IapMessages.USER_NOT_REGISTERED;

            case APP_NOT_ACTIVE:
                return IapMessages.APP_NOT_ACTIVE;

            case ONESTORE_NOT_LOGGED_IN:
                return IapMessages.ONESTORE_NOT_LOGGED_IN;

            case ONESTORE_NOT_UPDATED:
                return IapMessages.ONESTORE_NOT_UPDATED;

            case ABNORMAL_PURCHASE_REQUEST:
                return IapMessages.ABNORMAL_PURCHASE_REQUEST;

            case PURCHASE_REQUEST_FAILED:
                return IapMessages.PURCHASE_REQUEST_FAILED;

            case GALAXY_NOT_LOGGED_IN:
                return IapMessages.GALAXY_NOT_LOGGED_IN;

            case GALAXY_NOT_UPDATED:
                return IapMessages.GALAXY_NOT_UPDATED;

            case GALAXY_PURCHASE_FAILED:
                return IapMessages.GALAXY_PURCHASE_FAILED;

            case GALAXY_SERVICE_DENIED:
                return IapMessages.GALAXY_SERVICE_DENIED;

            case NETWORK_ERROR:
                return IapMessages.NETWORK_ERROR;

            // 9999 is a defined code with its own text. Every other unlisted code gets
            // UNKNOWN_ERROR.
            case UNDEFINED_ERROR:
                return IapMessages.UNDEFINED_ERROR;

            default:
                return IapMessages.UNKNOWN_ERROR;
        }
    }

    /**
     * Returns the cause of the result.
     *
     * @return The cause.
     */
    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * Returns the result code.
     *
     * @return The result code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the message for the result code.
     *
     * @return The message for the result code.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Returns if the result is a failure.
     *
     * @return <tt>true</tt> if the result is a failure.
     */
    public boolean isFailure() {
        // Any non-zero code is a failure, including positive codes such as USER_CANCELED (1) and
        // PURCHASE_PENDING (10).
        return !isSuccess();
    }

    /**
     * Returns if the result is a success.
     *
     * @return <tt>true</tt> if the result is a success.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    /**
     * Returns the JSON representation of the object.
     *
     * @return The JSON representation.
     * @throws JSONException if there is an error during the conversion to JSON.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt drops null entries, so a result without a cause has only "code" and "message". A
        // non-null cause is passed to JSONObject as an object, not as its message text.
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    /**
     * Returns a pretty printed in JSON format that represents the object,
     * or {@code null} if there was an exception.
     *
     * @return The JSON string.
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            // The stack trace is printed and null is returned, so toString may show "IapResult:
            // null".
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a compact JSON string that represents the object, or {@code null} if there was an exception.
     *
     * @return The JSON string.
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a pretty printed in JSON format String that represents the object.
     *
     * @return The String representation.
     */
    @NonNull
    @Override
    public String toString() {
        return "IapResult: " + toPrettyJsonString();
    }
}
