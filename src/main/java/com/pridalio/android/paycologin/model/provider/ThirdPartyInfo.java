package com.pridalio.android.paycologin.model.provider;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data model class for 3rd party info
 */
public class ThirdPartyInfo implements Serializable {
    /**
     * Carries the same key as the JSON read below.
     */
    @SerializedName(value = "thirdPartyYn")
    private String thirdPartyYn = "";

    public ThirdPartyInfo(JSONObject json) {
        // The constructor throws if json is null; a missing key gives an empty string.
        this.thirdPartyYn = json.optString("thirdPartyYn");
    }

    /**
     * Return the thirdPartyYn value
     * 
     * @return thirdPartyYn
     */
    public String getThirdPartyYn() {
        return thirdPartyYn;
    }
}
