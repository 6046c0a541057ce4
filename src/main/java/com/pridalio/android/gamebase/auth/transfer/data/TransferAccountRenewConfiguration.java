/*
 * Holds a renewal mode and target plus optional new credentials, built through three factories.
 * Auto mode carries no credentials. Manual mode with one argument renews the password only, and
 * with two it renews both id and password. toString serialises the object as JSON through the
 * inherited helper.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

/**
 * @hide
 * Defines renewal configuration to restore transferred account.
 */
public final class TransferAccountRenewConfiguration extends ValueObject {
    @NonNull
    private final RenewalModeType renewalModeType;

    @NonNull
    private final RenewalTargetType renewalTargetType;

    @Nullable
    private String accountId;

    @Nullable
    private String accountPassword;

    /**
     * Auto mode leaves both credentials null, whatever target is passed.
     */
    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(RenewalTargetType renewalTargetType) {
        return new TransferAccountRenewConfiguration(RenewalModeType.AUTO, renewalTargetType, null, null);
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String newAccountPassword) {
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, newAccountPassword, null);
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String newAccountId, String newAccountPassword) {
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.ID_PASSWORD, newAccountPassword, newAccountId);
    }

    /**
     * The constructor takes the new password before the new id, the reverse of the two-argument
     * factory, so positional calls must follow this order; either may be null, as in auto mode.
     */
    public TransferAccountRenewConfiguration(RenewalModeType renewalModeType, RenewalTargetType renewalTargetType, String newAccountPassword, String newAccountId) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountPassword = newAccountPassword;
        this.accountId = newAccountId;
    }

    /**
     * Represents account id that will be restored.
     */
    public @Nullable
    String getAccountId() {
        return accountId;
    }

    /**
     * Represents new account password that will be restored.
     */
    public @Nullable
    String getAccountPassword() {
        return accountPassword;
    }

    /**
     * Represents account renewal mode.
     */
    public @NonNull
    RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    /**
     * Represents renewal target type.
     */
    public @NonNull
    RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    /**
     * Returns the JSON text built by the inherited toJsonString instead of the default object
     * description.
     */
    @Override
    public String toString() {
        return toJsonString();
    }
}
