package com.pridalio.android.gamebase.error.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * UpdateInfo contains information to update app.
 */
public class UpdateInfo extends ValueObject {
    /**
     * Error code extras key string.
     */
    private static final String ERROR_EXTRAS_KEY = "updateInfo";

    /**
     * Reads the JSON stored under the "updateInfo" extra of the exception; returns null if that
     * extra is absent or cannot be parsed, because every exception is swallowed.
     */
    public static UpdateInfo from(GamebaseException gamebaseError) {
        try {
            return UpdateInfo.fromJson(gamebaseError.getExtraString(getErrorExtrasKey()), UpdateInfo.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds an instance directly without JSON; storeUrl becomes installUrl and detailsUrl becomes
     * detailUrl.
     */
    public static UpdateInfo from(String updateMessage, String storeUrl, String detailsUrl) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.message = updateMessage;
        updateInfo.installUrl = storeUrl;
        updateInfo.detailUrl = detailsUrl;

        return updateInfo;
    }

    /**
     * Gets the error code extras key.
     *
     * @return The error code extras key.
     */
    public static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * A message for update.
     */
    public String message;
    /**
     * A URL to guide update.
     */
    public String installUrl;
    /**
     * A URL to notify Details. ex) Patch note.
     */
    public String detailUrl;
}
