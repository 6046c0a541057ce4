package com.pridalio.android.paycologin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Data model class about user logout
 * 
 */
public class UserLogout implements Parcelable {
    public String rtnCode = "";
    public String rtnMessage = "";
    public UserLogoutReturnData returnData;
    
    public UserLogout(JSONObject json) {
        parseJson(json);
    }

    public UserLogout(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Return code
     * 
     * @return rtnCode
     */
    public String getRtnCode() {
        return rtnCode;
    }

    /**
     * Return message
     * 
     * @return rtnMessage
     */
    public String getRtnMessage() {
        return rtnMessage;
    }

    /**
     * Return Data
     * 
     * @return returnData
     */
    public UserLogoutReturnData getReturnData() {
        return returnData;
    }

    /**
     * Return true if rtnCode is 0
     * 
     * @return true or false
     */
    public boolean isSuccess() {
        // Compares against the string "0", so a numeric code such as "00" counts as failure; a
        // null code from the parcel would throw here.
        if (getRtnCode().equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get userLogout data from JSON(rtn_cd, rtn_msg, rtn_data)
     * 
     * @param json User variables information of JSON object
     */
    public final void parseJson(JSONObject json) {
        // optString gives an empty string for a missing key, so rtnCode is never null after
        // parsing JSON.
        this.rtnCode = json.optString("rtn_cd");
        this.rtnMessage = json.optString("rtn_msg");
        // A missing "rtn_data" is replaced by an empty object, since UserLogoutReturnData's
        // parseJson dereferences it.
        JSONObject rtnData = json.optJSONObject("rtn_data");
        this.returnData = new UserLogoutReturnData(rtnData != null ? rtnData : new JSONObject());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(rtnCode);
        parcel.writeString(rtnMessage);
        // The write order must match readFromParcel: code, message, then the nested object.
        parcel.writeParcelable(returnData, 0);
    }

    /**
     * Get capsulated data as parcel from object storage
     * 
     * @param parcel Parcel
     */
    public final void readFromParcel(Parcel parcel) {
        this.rtnCode = parcel.readString();
        this.rtnMessage = parcel.readString();
        // The class loader of UserLogoutReturnData is needed to recreate the nested parcelable.
        this.returnData = parcel.readParcelable(UserLogoutReturnData.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserLogout> CREATOR = new Parcelable.Creator<UserLogout>() {

        @Override
        public UserLogout createFromParcel(Parcel parcel) {
            return new UserLogout(parcel);
        }

        @Override
        public UserLogout[] newArray(int size) {
            return new UserLogout[size];
        }
    };
}
