package core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * A log that the app writes: its type, level, message and user fields, and the fields that a
 * subclass puts (a session id, an exception's dump). The logger turns it into the log that it
 * sends, and hands it back to the {@link TransferListener} with the log's transaction ID and
 * create time.
 */
public class LogEvent {

    public static final String DEFAULT_TYPE = "NORMAL";

    @NonNull public final Map<String, Object> fields = new HashMap<>();

    @NonNull public String type;
    @NonNull public LogLevel level;
    @NonNull public String message;
    @Nullable public String transactionId;
    public long createTime;
    @Nullable public Map<String, Object> userFields;

    public LogEvent(@NonNull Builder builder) {
        this.type = builder.type;
        this.level = builder.level;
        this.message = builder.message;
        // The time the event is built; a copy, or toLogEvent, keeps the log's own time instead.
        this.createTime = System.currentTimeMillis();
        if (builder.userFields != null) {
            setUserFields(builder.userFields);
        }
    }

    /**
     * A copy of the event; the copy has its own fields and user fields maps.
     */
    public LogEvent(@NonNull LogEvent event) {
        this.type = event.type;
        this.level = event.level;
        this.message = event.message;
        this.transactionId = event.transactionId;
        this.createTime = event.createTime;
        // Only the map is new; its values are shared with the original.
        this.fields.putAll(event.fields);
        if (event.userFields != null) {
            setUserFields(event.userFields);
        }
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Puts a field that the log carries beside its type, level and message.
     */
    public void put(@NonNull String key, @Nullable Object value) {
        fields.put(key, value);
    }

    @NonNull
    public Map<String, Object> getFields() {
        return fields;
    }

    /**
     * Adds the user fields to those the event has; a field already there takes the new value.
     */
    public void setUserFields(@NonNull Map<String, ?> userFields) {
        // This merges and does not replace: no key leaves through this method.
        if (this.userFields == null) {
            this.userFields = new HashMap<>();
        }
        this.userFields.putAll(userFields);
    }

    /**
     * The event's own user fields map (null when it has none), not a copy.
     */
    @Nullable
    public Map<String, Object> getUserFields() {
        // Changing the returned map changes the event itself.
        return userFields;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String getLogType() {
        return type;
    }

    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    @NonNull
    public LogLevel getLogLevel() {
        return level;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getTransactionId() {
        return transactionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "LogEvent{type: " + type + ", level: " + level + ", message: " + message
                + ", transactionId: " + transactionId + ", userFields: " + userFields + ", fields: " + fields + "}";
    }

    /**
     * Builds a {@link LogEvent}. The type is "NORMAL" and the level {@link LogLevel#DEFAULT_LOG_LEVEL}
     * unless set; a message is required.
     */
    public static class Builder {
        /**
         * These defaults hold until a setter is called; setting null makes build throw.
         */
        @Nullable public String type = DEFAULT_TYPE;
        @Nullable public LogLevel level = LogLevel.DEFAULT_LOG_LEVEL;
        @Nullable public String message;
        @Nullable public Map<String, ?> userFields;

        @NonNull
        public Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }

        @NonNull
        public Builder setType(@Nullable String type) {
            return type(type);
        }

        @NonNull
        public Builder setTag(@Nullable String tag) {
            return type(tag);
        }

        @NonNull
        public Builder level(@Nullable LogLevel level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder setLevel(@Nullable LogLevel level) {
            return level(level);
        }

        @NonNull
        public Builder setLogLevel(@Nullable LogLevel level) {
            return level(level);
        }

        @NonNull
        public Builder message(@Nullable String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setMessage(@Nullable String message) {
            return message(message);
        }

        @NonNull
        public Builder userFields(@Nullable Map<String, ?> userFields) {
            // The map is kept by reference until build, whose constructor copies it.
            this.userFields = userFields;
            return this;
        }

        @NonNull
        public Builder setUserFields(@Nullable Map<String, ?> userFields) {
            return userFields(userFields);
        }

        @NonNull
        public LogEvent build() {
            // All three are checked before the event exists, so a built event always has a type, a
            // level and a message.
            Preconditions.checkNotEmpty(type, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(level, "Log level cannot be null.");
            Preconditions.checkNotNull(message, "Log message cannot be null.");
            return new LogEvent(this);
        }
    }
}
