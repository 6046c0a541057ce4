package com.cynovio.android.unity.core;

/**
 * Result codes of the plugin's replies that every module shares (0 is success).
 */
public enum CommonPluginResultCode {
    /**
     * Codes start at 1 because 0 is success and is not listed here.
     */
    INVALID_PARAMETER(1),
    NOT_SUPPORTED(2),
    PLUGIN_INTERNAL_ERROR(3);

    private final int code;

    CommonPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
