package com.pridalio.android.paycologin.auth;

import androidx.annotation.Nullable;

/**
 * Immutable holder of the token response fields; any field may be null, and the getters return
 * them unchanged.
 */
public class AuthTokenInfo {
    public final String scope;
    public final String tokenType;
    public final String refreshToken;
    public final String accessToken;
    public final String clientId;

    public AuthTokenInfo(@Nullable String scope, @Nullable String tokenType, @Nullable String refreshToken, @Nullable String accessToken, @Nullable String clientId) {
        this.scope = scope;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.clientId = clientId;
    }

    /**
     * Client ID
     *
     * @return Client ID
     */
    @Nullable
    public String getClientId() {
        return this.clientId;
    }

    /**
     * <p>Token 갱신시 필요한 값입니다.</p>
     *
     * @return refresh_token
     */
    @Nullable
    public String getRefreshToken() {
        return this.refreshToken;
    }

    /**
     * <p>API를 사용할 때 필요한 값입니다.</p>
     *
     * @return access_token
     */
    @Nullable
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * 토큰 유형
     *
     * @return token_type
     */
    @Nullable
    public String getTokenType() {
        return this.tokenType;
    }

    /**
     * <p>사용자가 승인한 권한 범위입니다.</p>
     *
     * @return scope
     */
    @Nullable
    public String getScope() {
        return this.scope;
    }
}
