package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * A class to organizes the frequently used results for convenience.
 */
public final class BillingResultConstants {

    /**
     * Result for successful results.
     */
    public static final BillingResult SUCCESS_RESULT = BillingResults.buildResult(0,
            BillingMessages.SUCCESS_MESSAGE);

    /**
     * Result when the user has canceled.
     */
    public static final BillingResult USER_CANCELED_RESULT = BillingResults.buildResult(
            1,
            BillingMessages.USER_CANCELED_MESSAGE);

    /**
     * Result when the Billing Client was null.
     */
    public static final BillingResult CLIENT_NULL_RESULT = BillingResults.buildResult(
            5, BillingMessages.CLIENT_NULL_MESSAGE);

    /**
     * Result when there is no response from the Billing service.
     */
    public static final BillingResult NO_RESPONSE_RESULT = BillingResults.buildResult(
            6, BillingMessages.NO_RESPONSE_MESSAGE);

    /**
     * Result when the data requested by the user is empty.
     */
    public static final BillingResult NO_DATA_RESULT = BillingResults.buildResult(
            6, BillingMessages.NO_DATA_MESSAGE);

    /**
     * Result for error.
     */
    public static final BillingResult ERROR_RESULT = BillingResults.buildResult(
            6, BillingMessages.ERROR_MESSAGE);
}
