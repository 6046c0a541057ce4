package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Class that contains information of an account when a user is banned.
 */
public class BanInfo extends ValueObject {
    /**
     * Key under which the exception extras hold the ban as a JSON string.
     */
    private static final String ERROR_EXTRAS_KEY = "ban";

    public static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * The user id of banned account.
     */
    public String userId;

    /**
     * The start date of suspension.
     */
    public long beginDate;

    /**
     * The end date of suspension.
     */
    public long endDate;

    /**
     * The ban type of account.
     */
    public String banType;

    /**
     * The reason of suspension.
     */
    public String message;

    /**
     * The url address of customer service support site.
     */
    public String csUrl;

    /**
     * The information of customer service.
     */
    public String csInfo;

    /**
     * @hide
     * Convert JSON string of errorExtras to BanInfo.
     *
     * @param e Exception carrying the ban information in its extras.
     *
     * @return BanInfo object, or null if it cannot be read.
     */
    public static BanInfo from(GamebaseException e) {
        // Any failure, such as missing extras or bad JSON, gives null instead of an exception, so
        // callers must check for null.
        try {
            BanInfo info = fromJson(e.getExtraString(getErrorExtrasKey()), BanInfo.class);
            // Support fields come from launching information, which takes precedence over any
            // csUrl or csInfo in the JSON.
            info.fillLaunchingInfo();
            return info;
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Leaves fields as they are when launching information is missing or reading it throws.
     */
    public final void fillLaunchingInfo() {
        try {
            LaunchingInfo launchingInfo = Gamebase.Launching.getLaunchingInformations();
            if (launchingInfo != null) {
                csUrl = launchingInfo.getCsUrl();
                csInfo = launchingInfo.getCsInfo();
                // An empty string stands in for a missing csInfo, so callers get a non-null value
                // whenever launching information exists.
                if (csInfo == null) {
                    csInfo = "";
                }
            }
        } catch (Exception err) {}
    }
}
