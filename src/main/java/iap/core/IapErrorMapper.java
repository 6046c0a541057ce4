/*
 * Converts billing library results into IapResult. Both entry points go through BillingException,
 * which is kept as the cause. The response code is normalized, and the message is built from the
 * raw code plus the library's debug message.
 */
package iap.core;

import androidx.annotation.NonNull;

import store.billing.BillingResponse;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.google.billing.BillingException;

import iap.IapResult;

public class IapErrorMapper {
    @NonNull
    public static IapResult fromBillingResult(@NonNull BillingResult billingResult) {
        return fromBillingException(new BillingException(billingResult));
    }

    @NonNull
    public static IapResult fromBillingException(@NonNull BillingException e) {
        int code = e.getResult().getResponseCode();
        String billingMessage = e.getResult().getDebugMessage();

        // The message is chosen by the raw code, before normalization.
        return new IapResult(BillingResponse.normalizeResponseCode(code), BillingResponse.getErrorMessage(code, billingMessage), e);
    }
}
