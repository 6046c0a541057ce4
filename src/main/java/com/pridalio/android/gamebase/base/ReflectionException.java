package com.pridalio.android.gamebase.base;

/**
 * A class or member that is looked up by reflection (an adapter module) could not be used.
 */
public class ReflectionException extends Exception {
    public ReflectionException(String message) {
        super(message);
    }

    /**
     * Keeps the reflection failure as the cause for callers to inspect.
     */
    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
