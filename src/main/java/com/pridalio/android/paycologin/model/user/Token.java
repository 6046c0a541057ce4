package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The tokens that the member API gives for a one-time code: the access and refresh tokens, the
 * access token's expiry, the user number, and the provision tokens of the agreement screens. A
 * null object gives empty values.
 */
public class Token implements Parcelable {
    /**
     * The fields start as "", so a null JSON leaves every getter returning an empty string, never
     * null.
     */
    private String accessToken = "";
    private String refreshToken = "";
    private long expireTime;
    private String userNo = "";
    private String provisionToken = "";
    private String extraProvisionToken = "";

    public Token(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives "" for a missing key, so an absent token reads as an empty string.
        accessToken = json.optString("accessToken");
        refreshToken = json.optString("refreshToken");
        // optLong gives 0 when expireTime is missing or not a number.
        expireTime = json.optLong("expireTime");
        userNo = json.optString("userNo");
        provisionToken = json.optString("provisionToken");
        extraProvisionToken = json.optString("extraProvisionToken");
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them; change both together.
     */
    private Token(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        expireTime = in.readLong();
        userNo = in.readString();
        provisionToken = in.readString();
        extraProvisionToken = in.readString();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getProvisionToken() {
        return provisionToken;
    }

    public String getExtraProvisionToken() {
        return extraProvisionToken;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accessToken);
        parcel.writeString(refreshToken);
        parcel.writeLong(expireTime);
        parcel.writeString(userNo);
        parcel.writeString(provisionToken);
        parcel.writeString(extraProvisionToken);
    }

    /**
     * Android looks up this exact static field by name to rebuild a Token from a parcel.
     */
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel parcel) {
            return new Token(parcel);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
