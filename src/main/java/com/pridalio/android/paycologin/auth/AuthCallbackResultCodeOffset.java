/*
 * Mirrors the request-code enum for activity results. Each outcome has a legacy code and a newer
 * code formed as BASE_RESULT_CODE plus its offset, and a version string decides which one is used.
 */
package com.pridalio.android.paycologin.auth;

import util.StringUtils;
import util.Version;

public enum AuthCallbackResultCodeOffset {
    SIMPLE_ACCOUNT_FAIL(0, 200),
    LOGIN_FAIL(1, 201),
    JOIN_FAIL(2, 202),
    AGREEMENT_SUCCESS(3, 203),
    VIEW_LOGOUT_SUCCESS(4, 204),
    VIEW_LOGOUT_FAIL(5, 205),
    ONETIME_SUCCESS(6, 2000),
    JOIN_PAYCOAPP_SUCCESS(7, 2001),
    JOIN_THIRD_SDK_SUCCESS(8, 2002),
    ENV_MATCH_FAIL(9, 2003),;

    public static final int BASE_RESULT_CODE = 49942;
    private final int offset;
    private final int oldResultCode;

    AuthCallbackResultCodeOffset(int offset, int oldResultCode) {
        this.offset = offset;
        this.oldResultCode = oldResultCode;
    }

    public int getOldResultCode() {
        return oldResultCode;
    }

    public int getResultCode() {
        // Offsets 0 to 9 give the contiguous range 49942 to 49951; ENV_MATCH_FAIL, whose legacy
        // code is 2003, maps to 49951.
        return BASE_RESULT_CODE + offset;
    }

    // Versions up to 1.0.2 (or no version) use the legacy result codes.
    public int getResultCodeForVersion(String version) {
        if (StringUtils.isEmpty(version)) {
            version = "1.0.2";
        }
        // Any version that compares above 1.0.2 takes the newer code instead.
        if (new Version(version).compareTo(new Version("1.0.2")) <= 0) {
            return oldResultCode;
        }
        return getResultCode();
    }
}
