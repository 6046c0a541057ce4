package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.p_2;

/**
 * A class for handling {@link p_2}.
 *
 */
public class BillingResults {

    /**
     * Creates a {@link p_2} from the given values.
     *
     * @param responseCode The response code of the result.
     * @param message The debug message of the result.
     * @return The {@link p_2}.
     */
    public static p_2 buildResult(int responseCode, @NonNull String message) {
        // Builds the result with the given response code and debug message.
        return p_2.c()
                .c(responseCode)
                .b(message)
                .a();
    }

    /**
     * Indicates whether the response code is a success status.
     *
     * @param iapResult the {@link p_2}.
     * @return true if the response code is a success status.
     */
    public static boolean isSuccess(@NonNull p_2 iapResult) {
        // Only response code 0 counts as success; every other code is a failure.
        return iapResult.b() == 0;
    }

    /**
     * Indicates whether the response code is a failure status.
     *
     * @param iapResult the {@link p_2}.
     * @return true if the response code is a failure status.
     */
    public static boolean isFailure(@NonNull p_2 iapResult) {
        return !isSuccess(iapResult);
    }
}
