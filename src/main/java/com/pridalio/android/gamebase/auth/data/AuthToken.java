/*
 * Holds a login result in two parts: member data (user, app, dates, provider mappings, grace ban
 * and temporary withdrawal states) and the Gamebase token. The getters read through these two
 * parts, and the mapping lookups scan member.authList in list order.
 */
package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AuthToken extends ValueObject {
    public static final class Member {
        public String userId;
        public String valid;
        public String appId;
        public long lastLoginDate;
        public long regDate;
        @Nullable
        public List<AuthMappingInfo> authList;
        @Nullable
        public GraceBanInfo graceBan;
        @Nullable
        public TemporaryWithdrawalInfo temporaryWithdrawal;
    }

    @NonNull
    public Member member;

    @NonNull
    public AuthGamebaseToken token;

    /**
     * Both parts are created up front, so getters that reach through member or token work on a
     * fresh instance even though the fields inside start empty.
     */
    public AuthToken() {
        member = new Member();
        token = new AuthGamebaseToken();
    }

    public String getAccessToken() {
        return this.token.getAccessToken();
    }

    public String getAccessTokenSecret() {
        return this.token.getAccessTokenSecret();
    }

    public String getAppId() {
        return this.member.appId;
    }

    /**
     * Returns null, not an empty list, when there are no mappings; otherwise it returns the
     * provider codes in list order, with duplicates kept.
     */
    public List<String> getAuthMappingInfoKeyList() {
        if (this.member.authList == null || this.member.authList.isEmpty()) {
            return null;
        }

        List<String> idPCodes = new ArrayList<>();
        for (AuthMappingInfo info : this.member.authList) {
            idPCodes.add(info.getIdPCode());
        }

        return idPCodes;
    }

    @Nullable
    public List<AuthMappingInfo> getAuthMappingList() {
        return this.member.authList;
    }

    /**
     * Compares case-insensitively and returns the user id of the first match, so "GOOGLE" finds an
     * entry coded "google". idPCode is the receiver of the comparison, so it must not be null when
     * the list has entries.
     */
    public String getAuthMappingUserId(String idPCode) {
        if (this.member.authList == null || this.member.authList.isEmpty()) {
            return null;
        }

        for (AuthMappingInfo info : this.member.authList) {
            if (idPCode.equalsIgnoreCase(info.getIdPCode())) {
                return info.getUserId();
            }
        }

        return null;
    }

    @NonNull
    public AuthGamebaseToken getGamebaseToken() {
        return this.token;
    }

    @Nullable
    public GraceBanInfo getGraceBanInfo() {
        return this.member.graceBan;
    }

    public long getLastLoginDate() {
        return member.lastLoginDate;
    }

    public long getRegDate() {
        return member.regDate;
    }

    @Nullable
    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return this.member.temporaryWithdrawal;
    }

    public String getUserId() {
        return this.member.userId;
    }

    public String getValid() {
        return this.member.valid;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getAuthMappingList and the lookups.
     */
    public void setAuthMappingList(List<AuthMappingInfo> authList) {
        this.member.authList = authList;
    }

    public void setGamebaseToken(@NonNull AuthGamebaseToken token) {
        this.token = token;
    }
}
