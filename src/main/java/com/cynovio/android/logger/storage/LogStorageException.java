package com.cynovio.android.logger.storage;

/**
 * Thrown when a stored log batch could not be read, written or removed.
 */
public class LogStorageException extends Exception {

    /**
     * A fixed serial id keeps the serialized form stable when the class changes.
     */
    private static final long serialVersionUID = -3411596412806357226L;

    public LogStorageException(Throwable cause) {
        super(cause);
    }
}
