package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * @hide
 *
 * Class that has attributes for the exception that occurs when account transfer fails.
 */
public final class TransferAccountFailInfo extends ValueObject {
    /**
     * Key under which the exception extras hold the transfer failure as a JSON string.
     */
    private static final String ERROR_EXTRAS_KEY = "failTransferAccount";

    public static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    public String id;
    public String appId;
    public String status;

    /**
     * account transfer block end time.
     */
    public long blockEndDate;

    /**
     * number of failed account transfer attempts
     */
    public int failCount;

    /**
     * membership registration date
     */
    public long regDate;

    /**
     * @hide
     * Convert from GamebaseException to TransferAccountFailInfo.
     *
     * @param e Exception carrying the failure information in its extras.
     *
     * @return {@link TransferAccountFailInfo}, or null if it cannot be read.
     */
    public static TransferAccountFailInfo from(GamebaseException e) {
        // Any failure in reading the extras gives null instead of an exception.
        try {
            return fromJson(e.getExtraString(getErrorExtrasKey()), TransferAccountFailInfo.class);
        } catch (Exception err) {
            return null;
        }
    }
}
