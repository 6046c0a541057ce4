/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves: only
 * the members that the built files call. See PlayStore for what it answers.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
