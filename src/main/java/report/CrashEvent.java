package report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A crash to report: its message, the platform it happened on, and the dump that describes it.
 */
public class CrashEvent {

    /**
     * The fields are public and final, so a direct read and its getter give the same value.
     */
    @Nullable public final String message;
    @Nullable public final String platform;
    @Nullable public final String dumpType;
    @Nullable public final String dumpFilePath;

    /**
     * The builder's values are read once here, so later builder changes do not reach this event.
     */
    public CrashEvent(@NonNull Builder builder) {
        this.message = builder.message;
        this.platform = builder.platform;
        this.dumpType = builder.dumpType;
        this.dumpFilePath = builder.dumpFilePath;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getPlatform() {
        return platform;
    }

    @Nullable
    public String getDumpType() {
        return dumpType;
    }

    @Nullable
    public String getDumpFilePath() {
        return dumpFilePath;
    }

    public static class Builder {
        /**
         * These fields are public and can be set directly without the setters.
         */
        @Nullable public String message;
        @Nullable public String platform;
        @Nullable public String dumpType;
        @Nullable public String dumpFilePath;

        @NonNull
        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setPlatform(@Nullable String platform) {
            this.platform = platform;
            return this;
        }

        @NonNull
        public Builder setDumpType(@Nullable String dumpType) {
            this.dumpType = dumpType;
            return this;
        }

        @NonNull
        public Builder setDumpFilePath(@Nullable String dumpFilePath) {
            this.dumpFilePath = dumpFilePath;
            return this;
        }

        @NonNull
        public CrashEvent build() {
            // build checks nothing, so any field may stay null.
            return new CrashEvent(this);
        }
    }
}
