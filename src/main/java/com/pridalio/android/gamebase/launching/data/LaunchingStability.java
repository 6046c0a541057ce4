/*
 * Holds the stability settings of the tcgb client section: a general use flag, a flag for specific
 * users, an app key with its numeric version, a log level name and an init failure count. The
 * getters return the public fields unchanged.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

public class LaunchingStability extends ValueObject {

    public boolean useFlag;
    public boolean useFlagSpecificUser;

    public String appKey;
    public long appKeyVersion;

    public String logLevel;
    public long initFailCount;

    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    public boolean isUseFlag() {
        return useFlag;
    }

    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getLogLevel() {
        return logLevel;
    }

    public long getInitFailCount() {
        return initFailCount;
    }

}
