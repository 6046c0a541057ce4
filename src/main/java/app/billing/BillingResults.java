package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * A class for handling {@link BillingResult}.
 *
 */
public class BillingResults {

    /**
     * Creates a {@link BillingResult} from the given values.
     *
     * @param responseCode The response code of the result.
     * @param message The debug message of the result.
     * @return The {@link BillingResult}.
     */
    public static BillingResult buildResult(int responseCode, @NonNull String message) {
        // Builds the result with the given response code and debug message.
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(message)
                .build();
    }

    /**
     * Indicates whether the response code is a success status.
     *
     * @param iapResult the {@link BillingResult}.
     * @return true if the response code is a success status.
     */
    public static boolean isSuccess(@NonNull BillingResult iapResult) {
        // Only response code 0 counts as success; every other code is a failure.
        return iapResult.getResponseCode() == 0;
    }

    /**
     * Indicates whether the response code is a failure status.
     *
     * @param iapResult the {@link BillingResult}.
     * @return true if the response code is a failure status.
     */
    public static boolean isFailure(@NonNull BillingResult iapResult) {
        return !isSuccess(iapResult);
    }
}
