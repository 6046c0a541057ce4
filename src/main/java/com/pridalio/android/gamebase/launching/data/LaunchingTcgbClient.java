/*
 * Groups the client settings delivered with the launching data: a stability object that starts
 * non-null, an optional inner common indicator and optional forced remote settings.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

/**
 * Class to handle launchingclient information when the launching is done.
 */
public final class LaunchingTcgbClient extends ValueObject {
    @NonNull
    public LaunchingStability stability = new LaunchingStability();
    @Nullable
    public LaunchingInnerCommonIndicator innerCommonIndicator;
    @Nullable
    public LaunchingForceRemoteSettings forceRemoteSettings;

}
