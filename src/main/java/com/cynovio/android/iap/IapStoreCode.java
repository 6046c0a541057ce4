package com.cynovio.android.iap;

/**
 * The store codes of the stores that IapServices can make a service for.
 */
public final class IapStoreCode {
    /** Google Play Store. */
    public static final String GOOGLE_PLAY_STORE = "GG";
    /** ONE store. */
    public static final String ONESTORE = "ONESTORE";
    /** Galaxy Store. */
    public static final String GALAXY_STORE = "GALAXY";
    /** Amazon Appstore. */
    public static final String AMAZON_APP_STORE = "AMAZON";
    /** Huawei AppGallery. */
    public static final String HUAWEI_APP_GALLERY = "HUAWEI";
    /** MyCard. */
    public static final String MYCARD = "MYCARD";

    /**
     * The class holds constants only, and the private constructor keeps it from being
     * instantiated.
     */
    private IapStoreCode() {
    }
}
