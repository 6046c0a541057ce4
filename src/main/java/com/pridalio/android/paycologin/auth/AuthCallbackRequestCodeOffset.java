/*
 * Gives each auth callback a request code in two schemes, a legacy fixed number or
 * BASE_REQUEST_CODE plus the entry's offset, and picks one per version string.
 */
package com.pridalio.android.paycologin.auth;

import util.StringUtils;
import util.Version;

public enum AuthCallbackRequestCodeOffset {
    LOGIN(0, 100),
    JOIN(1, 101),
    AGREEMENT(2, 102),
    VIEW_LOGOUT(3, 103),
    ONETIME(4, 1000),;

    public static final int BASE_REQUEST_CODE = 41750;
    private final int offset;
    private final int oldRequestCode;

    AuthCallbackRequestCodeOffset(int offset, int oldRequestCode) {
        this.offset = offset;
        this.oldRequestCode = oldRequestCode;
    }

    public int getOldRequestCode() {
        return oldRequestCode;
    }

    public int getRequestCode() {
        // Offsets 0 to 4 give 41750 to 41754; JOIN, for example, yields 41751.
        return BASE_REQUEST_CODE + offset;
    }

    // Versions up to 1.0.2 (or no version) use the legacy request codes.
    public int getRequestCodeForVersion(String version) {
        if (StringUtils.isEmpty(version)) {
            // An empty version is treated as 1.0.2, so it falls into the legacy branch.
            version = "1.0.2";
        }
        if (new Version(version).compareTo(new Version("1.0.2")) <= 0) {
            return oldRequestCode;
        }
        return getRequestCode();
    }
}
