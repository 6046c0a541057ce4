/*
 * Value object for one identity provider mapping of a user: the provider code, the user id under
 * that provider, the auth key and system, and a registration date held as a long.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class AuthMappingInfo extends ValueObject {
    public String authKey;
    public String authSystem;
    public String idPCode;
    public String userId;
    public long regDate;

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthSystem() {
        return authSystem;
    }

    public String getIdPCode() {
        return idPCode;
    }

    public long getRegDate() {
        return regDate;
    }

    public String getUserId() {
        return userId;
    }
}
