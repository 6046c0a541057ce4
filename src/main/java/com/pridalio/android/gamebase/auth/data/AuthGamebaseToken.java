package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class that contains access token information for Gamebase.
 */
public class AuthGamebaseToken extends ValueObject {
    /**
     * Public fields let JSON deserialization fill the token directly; the getters only read them.
     */
    public String accessToken;
    public String accessTokenSecret;

    /**
     * Gets the access token for Gamebase.
     * @return access token.
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAccessTokenSecret() {
        return this.accessTokenSecret;
    }
}
