package com.pridalio.android.paycologin.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TokenResponse implements Parcelable {
    public String returnCode = "";
    public String returnMessage = "";
    public Token token;

    public TokenResponse(JSONObject json) {
        parseJson(json);
    }

    public TokenResponse(Parcel in) {
        readFromParcel(in);
    }
    
    /**
     * Return code
     * 
     * @return returnCode
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Return message
     * 
     * @return returnMessage
     */
    public String getReturnMessage() {
        return returnMessage;
    }
    
    
    /**
     * Return token data
     * 
     * @return token
     */
    public Token getToken() {
        return token;
    }

    /**
     * Return true if returnCode is 0
     * 
     * @return true or false
     */
    public boolean isSuccess() {
        // Compares against the string "0"; a null code read from a parcel would throw here.
        if (getReturnCode().equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get TokenResponse data from JSON(returnCode, returnMessage, token)
     * 
     * @param json User variables information of JSON object
     */
    public final void parseJson(JSONObject json) {
        // Keys are camelCase here, unlike UserLogout's "rtn_cd" style.
        this.returnCode = json.optString("returnCode");
        this.returnMessage = json.optString("returnMessage");
        // A missing "token" object passes null to the Token constructor.
        this.token = new Token(json.optJSONObject("token"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match readFromParcel: code, message, then token.
        parcel.writeString(returnCode);
        parcel.writeString(returnMessage);
        parcel.writeParcelable(token, 0);
    }

    /**
     * Get capsulated data as parcel from object storage
     * 
     * @param parcel Parcel
     */
    public final void readFromParcel(Parcel parcel) {
        this.returnCode = parcel.readString();
        this.returnMessage = parcel.readString();
        // Token's class loader is needed to recreate the nested parcelable.
        this.token = parcel.readParcelable(Token.class.getClassLoader());
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {

        @Override
        public TokenResponse createFromParcel(Parcel parcel) {
            return new TokenResponse(parcel);
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };
}
