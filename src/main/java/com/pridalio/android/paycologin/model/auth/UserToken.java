package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Data model class about user token
 * 
 */
public class UserToken implements Parcelable {
    public String id = "";
    public String displayId = "";
    public String accessToken = "";
    public long expiresIn = 0;
    public String refreshToken = "";

    public UserToken(JSONObject json) {
        parseJson(json);
    }

    public UserToken(Parcel in) {
        readFromParcel(in);
    }

    /**
     * ID of User
     * 
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Display ID of User
     * 
     * @return displayId
     */
    public String getDisplayId() {
        return displayId;
    }

    /**
     * Token value
     * 
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Token expiration value
     * 
     * @return expiresIn
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Refresh token value
     * 
     * @return refreshToken
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Parse token related data from JSON(id, displayId, access_token,
     * expires_in, refresh_token)
     * 
     * @param json User variables information of JSON object
     */
    public final void parseJson(JSONObject json) {
        // Unlike optString, these fields become null when the key is absent or holds JSON null, so
        // callers must expect null.
        id = optNullableString(json, "id");
        displayId = optNullableString(json, "displayId");
        accessToken = optNullableString(json, "access_token");
        // A missing or non-numeric "expires_in" yields 0.
        expiresIn = json.optLong("expires_in");
        refreshToken = optNullableString(json, "refresh_token");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(displayId);
        parcel.writeString(accessToken);
        parcel.writeLong(expiresIn);
        parcel.writeString(refreshToken);
    }

    /**
     * Get capsulated data as parcel from object storage
     * 
     * @param parcel Parcel
     */
    public final void readFromParcel(Parcel parcel) {
        this.id = parcel.readString();
        this.displayId = parcel.readString();
        this.accessToken = parcel.readString();
        this.expiresIn = parcel.readLong();
        this.refreshToken = parcel.readString();
    }

    public static final Parcelable.Creator<UserToken> CREATOR = new Parcelable.Creator<UserToken>() {

        @Override
        public UserToken createFromParcel(Parcel parcel) {
            return new UserToken(parcel);
        }

        @Override
        public UserToken[] newArray(int size) {
            return new UserToken[size];
        }
    };
    
    /**
     * isNull(key) ? null : optString(key)
     *
     * @param json the JSON object, may be null
     * @param key the key
     * 
     * @return null if the JSON object is null or the value is null or missing, else the string value
     */
    public static String optNullableString(JSONObject json, String key) {
        // A null object gives null rather than throwing, unlike optString on a missing key.
        if (json == null) {
            return null;
        }
        // isNull is true for both a missing key and an explicit JSON null, for example {"id":null}
        // gives null, not "null".
        return json.isNull(key) ? null : json.optString(key);
    }
}
