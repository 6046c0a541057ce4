package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Data model class about user logout return data
 * 
 */
public class UserLogoutReturnData implements Parcelable {
    public String loginStatus = "";
    public String code = "";

    /**
     * Leaves loginStatus as the empty string.
     */
    public UserLogoutReturnData() {
        
    }
    
    public UserLogoutReturnData(JSONObject json) {
        parseJson(json);
    }

    public UserLogoutReturnData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Status for login
     * 
     * @return loginStatus
     */
    public String getCode() {
        return code;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * Get userLogoutReturnData from JSON(loginStatus)
     * 
     * @param json User variables information of JSON object
     */
    public final void parseJson(JSONObject json) {
        // The key is "loginStatus" here, unlike the snake_case keys of the enclosing response; a
        // missing key gives an empty string.
        loginStatus = json.optString("loginStatus");
        code = json.optString("code");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only one field is written, so readFromParcel must read exactly one string.
        parcel.writeString(loginStatus);
        parcel.writeString(code);
    }

    /**
     * Get capsulated data as parcel from object storage
     * 
     * @param parcel Parcel
     */
    public final void readFromParcel(Parcel parcel) {
        this.loginStatus = parcel.readString();
        this.code = parcel.readString();
    }

    public static final Parcelable.Creator<UserLogoutReturnData> CREATOR = new Parcelable.Creator<UserLogoutReturnData>() {

        @Override
        public UserLogoutReturnData createFromParcel(Parcel parcel) {
            return new UserLogoutReturnData(parcel);
        }

        @Override
        public UserLogoutReturnData[] newArray(int size) {
            return new UserLogoutReturnData[size];
        }
    };
}
