/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves: only
 * the members that the built files call. See PlayStore for what it answers.
 */
package com.android.billingclient.api;

/** The obfuscated account and profile ids that the purchase flow was given. */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
