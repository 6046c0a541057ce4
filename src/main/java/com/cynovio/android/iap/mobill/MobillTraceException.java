/*
 * Carries a server trace error, used by the API client as a MobillException's cause; the message
 * joins code and text, so 42 and null give "42:null".
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

public class MobillTraceException extends Exception {

    private static final long serialVersionUID = -844212758034114198L;

    public MobillTraceException(int errorCode, @Nullable String errorMessage, @Nullable Throwable cause) {
        super(errorCode + ":" + errorMessage, cause);
    }
    public MobillTraceException(int errorCode, @Nullable String errorMessage) {
        this(errorCode, errorMessage, null);
    }
}
