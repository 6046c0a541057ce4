package com.pridalio.android.paycologin.model.user;

import java.io.Serializable;

/**
 * User's provision token information
 */
public class ProvisionTokenInfo implements Serializable {
    private String id = "";
    private String onetimeCode = "";
    private String provisionToken = "";
    private String extraInfo = "";
    /**
     * Defaults to true until setIs3rdParty changes it.
     */
    private boolean is3rdParty = true;

    /**
     * Values start as empty strings, but setters accept null, so getters may return null after a
     * set.
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    /**
     * Get onetimeCode string
     * 
     * @return onetimeCode
     */
    public String getOnetimeCode() {
        return onetimeCode;
    }

    /**
     * Get provision token string
     * 
     * @return provisionToken
     */
    public String getProvisionToken() {
        return provisionToken;
    }

    public boolean isIs3rdParty() {
        return is3rdParty;
    }

    public void setIs3rdParty(boolean is3rdParty) {
        this.is3rdParty = is3rdParty;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set onetime code
     * 
     * @param onetimeCode onetime code
     */
    public void setOnetimeCode(String onetimeCode) {
        this.onetimeCode = onetimeCode;
    }

    /**
     * Set provision token
     * 
     * @param provisionToken provision token
     */
    public void setProvisionToken(String provisionToken) {
        this.provisionToken = provisionToken;
    }
    
}
