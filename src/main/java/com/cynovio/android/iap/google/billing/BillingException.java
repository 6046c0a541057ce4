package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Exception that holds the BillingResult of a failed billing operation.
 */
public class BillingException extends Exception {
    /**
     * 직렬화 버전.
     */
    private static final long serialVersionUID = -1035920662286062294L;

    /**
     * 요청한 작업의 실패 결과.
     */
    private final BillingResult mResult;

    /**
     * The result of the failed operation.
     *
     * @param result the result of the failed operation.
     */
    public BillingException(@NonNull BillingResult result) {
        // The message is made from the result's b() and a() values joined by a colon; no cause is
        // attached.
        super(result.getResponseCode() + ":" + result.getDebugMessage());
        mResult = result;
    }

    /**
     * Get the result of the failed operation.
     *
     * @return the result of the failed operation.
     */
    public BillingResult getResult() {
        return mResult;
    }
}
