package com.pridalio.android.ralbedor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * An error of RalbeDor: the domain that raised it and its code (see {@link RalbeDorError}). It is
 * serializable, so a screen can hand it back in its result intent.
 */
public class RalbeDorException extends Exception implements Serializable {
    /**
     * The fixed version id for Java serialization. Changing the fields without changing it, or the
     * other way round, breaks reading an exception written by another build.
     */
    private static final long serialVersionUID = 1L;

    @NonNull private final String domain;
    private final int code;

    public RalbeDorException(@NonNull String domain, int code, @Nullable String message) {
        // A null cause means no cause: getCause() then returns null.
        this(domain, code, message, null);
    }

    public RalbeDorException(@NonNull String domain, int code, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        // A null message prints as "null".
        return "RalbeDorException{domain=" + domain + ", code=" + code + ", message=" + getMessage() + "}";
    }
}
