package report;

/**
 * Catches native (NDK) crashes and hands them to a {@link CrashReporter}.
 */
public interface NativeCrashHandler {

    /**
     * Starts catching native crashes.
     */
    void initialize();

    /**
     * Whether a native crash is being reported now.
     */
    boolean isHandlingCrash();
}
