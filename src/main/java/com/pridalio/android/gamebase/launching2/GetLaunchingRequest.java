/*
 * Builds the launching request sent under the method name getLaunching. It passes every argument
 * straight to LaunchingRequest and fixes the timeout at 10, where the status request uses 0.
 */
package com.pridalio.android.gamebase.launching2;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class GetLaunchingRequest extends LaunchingRequest {
    public static final String METHOD_NAME = "getLaunching";

    public GetLaunchingRequest(final String userId, long lastCheckedNoticeTime,
                        @NonNull final String version, @NonNull final String appId, @Nullable final String storeCode) {
        super(METHOD_NAME, userId, lastCheckedNoticeTime, version, appId, storeCode, 10);
    }
}
