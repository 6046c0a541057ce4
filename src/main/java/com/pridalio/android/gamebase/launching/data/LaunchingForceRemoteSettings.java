/*
 * Wraps the optional launching log settings that the tcgb client section carries under
 * forceRemoteSettings.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public final class LaunchingForceRemoteSettings extends ValueObject {

    public LaunchingLog log;

    @Nullable
    public LaunchingLog getLog() {
        return log;
    }
}
