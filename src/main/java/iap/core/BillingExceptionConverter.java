/*
 * Turns a BillingException into a new IapException, whose error value comes from
 * IapErrorMapper.fromBillingException; the conversion is one static call that keeps no state.
 */
package iap.core;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;

/**
 * BillingException의 exception 변환을 처리한다.
 *
 */
public class BillingExceptionConverter {

    public static IapException toIapException(@NonNull BillingException e) {
        return new IapException(IapErrorMapper.fromBillingException(e));
    }

}
