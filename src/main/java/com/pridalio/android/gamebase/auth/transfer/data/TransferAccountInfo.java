package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The transfer account that the gateway issued, renewed or reports ("transfer" of its answer):
 * the id and password that log in to this user's account on another device.
 */
public final class TransferAccountInfo extends ValueObject {
    public Account account;

    /**
     * Login id and password for the transferred account, used together on another device.
     */
    public static final class Account {
        public String id;
        public String password;
    }
}
