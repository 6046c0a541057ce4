package com.pridalio.android.gamebase.log;

/**
 * Logging switch: ON and OFF force logging either way, SDK leaves the choice to the SDK's own
 * policy.
 */
public enum LogPolicy {
    /**
     * log on
     */
    ON,

    /**
     * log off
     */
    OFF,

    /**
     * SDK Defined Log Policy
     */
    SDK
}
