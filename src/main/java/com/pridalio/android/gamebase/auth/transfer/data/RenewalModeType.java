/*
 * Fixed set of renewal modes; getAllModes builds a new array, MANUAL then AUTO, on every call.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * @hide
 * Defines renewal mode type.
 */
public enum RenewalModeType {
    MANUAL("MANUAL"),
    AUTO("AUTO");

    private final String name;

    RenewalModeType(String name) {
        this.name = name;
    }

    public static RenewalModeType[] getAllModes() {
        return new RenewalModeType[]{ MANUAL, AUTO };
    }
}
