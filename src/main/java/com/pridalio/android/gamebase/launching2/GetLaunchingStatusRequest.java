/*
 * Builds the launching request sent under the method name getLaunchingStatus. Apart from that
 * name, it differs from GetLaunchingRequest only in passing a timeout of 0 to LaunchingRequest.
 */
package com.pridalio.android.gamebase.launching2;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class GetLaunchingStatusRequest extends LaunchingRequest {
    public static final String METHOD_NAME = "getLaunchingStatus";

    public GetLaunchingStatusRequest(final String userId, long lastCheckedNoticeTime,
                              @NonNull final String version, @NonNull final String appId, @Nullable final String storeCode) {
        super(METHOD_NAME, userId, lastCheckedNoticeTime, version, appId, storeCode, 0);
    }
}
