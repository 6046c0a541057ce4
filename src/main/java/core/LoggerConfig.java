package core;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import logger.settings.LoggerSettings;

import androidx.annotation.Nullable;

import cynovio.core.ServiceZone;

/**
 * Configuration class for the logger.
 *
 */
public class LoggerConfig {

    @NonNull public final String appKey;
    @NonNull public final ServiceZone zone;
    public final boolean debug;
    /** The settings that the logger loads; null for the console's (ConsoleSettings). */
    @Nullable public final LoggerSettings settings;
    /** Whether the logger sets up the native crash reporter. */
    public final boolean enableCrashReporter;

    /**
     * Builder for {@link LoggerConfig}.
     *
     */
    public static class Builder {
        @Nullable public String appKey;
        @NonNull public ServiceZone zone = ServiceZone.REAL;
        /**
         * Debug is on unless setDebug(false) is called.
         */
        public boolean debug = true;
        @Nullable public LoggerSettings settings;
        public boolean enableCrashReporter;

        public Builder() {
        }

        /**
         * Builds a logger configuration.
         * @return A logger configuration.
         */
        @NonNull
        public LoggerConfig build() {
            // The key is checked here and not in setAppKey, so an empty or unset key fails only at
            // build time.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            // Zone starts as REAL, so this fails only if setZone was given null.
            Preconditions.checkNotNull(zone, "Service zone cannot be null.");

            return new LoggerConfig(appKey, zone, debug, settings, enableCrashReporter);
        }

        /**
         * Sets the app key.
         * @param appKey App key.
         * @return Builder.
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the debugging configuration.
         * @param debug If true used debug configuration, <tt>false</tt> otherwise.
         * @return Builder.
         */
        @NonNull
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Sets the service zone. Default is {@link ServiceZone#REAL}.
         * @param zone Service zone.
         * @return Builder.
         * @see ServiceZone
         */
        @NonNull
        public Builder setZone(@NonNull ServiceZone zone) {
            this.zone = zone;
            return this;
        }

        @NonNull
        public Builder appKey(@NonNull String appKey) {
            return setAppKey(appKey);
        }

        @NonNull
        public Builder setProjectKey(@NonNull String projectKey) {
            return setAppKey(projectKey);
        }

        @NonNull
        public Builder zone(@NonNull ServiceZone zone) {
            return setZone(zone);
        }

        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone zone) {
            return setZone(zone);
        }

        @NonNull
        public Builder debug(boolean debug) {
            return setDebug(debug);
        }

        /**
         * Sets the settings that the logger loads. Default is the console's settings.
         */
        @NonNull
        public Builder setSettings(@Nullable LoggerSettings settings) {
            this.settings = settings;
            return this;
        }

        /**
         * Sets whether the native crash reporter is set up. Default is false.
         */
        @NonNull
        public Builder setEnableCrashReporter(boolean enableCrashReporter) {
            this.enableCrashReporter = enableCrashReporter;
            return this;
        }
    }

    /**
     * Creates a builder.
     * @return Builder.
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a builder.
     * @param appKey App Key.
     * @return Builder.
     */
    @NonNull
    public static Builder builder(@NonNull String appKey) {
        // Same as builder() followed by setAppKey; build() still checks that the key is not empty.
        return new Builder().setAppKey(appKey);
    }

    /**
     * Returns the app key.
     * @return App Key.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the service zone.
     * @return Service zone.
     * @see ServiceZone
     */
    @NonNull
    public ServiceZone getZone() {
        return zone;
    }

    /**
     * Returns whether it is in a debugging environment.
     * @return If a true debugging environment, if <tt>false</tt>, it is a real environment.
     */
    public boolean isDebug() {
        return debug;
    }

    @Nullable
    public LoggerSettings getSettings() {
        return settings;
    }

    public boolean isEnableCrashReporter() {
        return enableCrashReporter;
    }

    /**
     * Creates logger configuration.
     * @param appKey The App Key of the log collection service.
     * @param zone The service zone.
     * @param debug If true used debug configuration, <tt>false</tt> otherwise.
     * @see ServiceZone
     */
    public LoggerConfig(@NonNull String appKey, @NonNull ServiceZone zone, boolean debug) {
        this(appKey, zone, debug, null, false);
    }

    public LoggerConfig(@NonNull String appKey, @NonNull ServiceZone zone, boolean debug,
                        @Nullable LoggerSettings settings, boolean enableCrashReporter) {
        this.appKey = appKey;
        this.zone = zone;
        this.debug = debug;
        this.settings = settings;
        this.enableCrashReporter = enableCrashReporter;
    }
}
