/*
 * Plain holder for a log policy string and its reason, both possibly null.
 */
package com.pridalio.android.gamebase.launching.data;

public final class LaunchingLog {

    public String policy;
    public String reason;

    public String getPolicy() {
        return policy;
    }

    public String getReason() {
        return reason;
    }
}
