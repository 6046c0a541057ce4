package com.cynovio.android.unity.logger;

/**
 * Result codes of the logger module's replies.
 */
public enum LoggerPluginResultCode {
    /**
     * This code must stay distinct from NativeMessage.SUCCESS_CODE (0).
     */
    NOT_INITIALIZE(101);

    private final int code;

    LoggerPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
