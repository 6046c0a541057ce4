package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * It is a Checked Exception for errors concerning settings.
 */
public class SettingsException extends Exception {

    private static final long serialVersionUID = -8244524869768435138L;

    /**
     * Constructor
     */
    public SettingsException(@NonNull String errorMessage) {
        // The message is the only detail kept; this exception carries no error code.
        super(errorMessage);
    }

    /**
     * Constructor
     */
    public SettingsException(@NonNull String errorMessage, @Nullable Throwable cause) {
        // The cause is kept so the underlying failure stays visible in the stack trace.
        super(errorMessage, cause);
    }

}
