package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.LogEvent;
import core.LogLevel;

import java.util.Map;

/**
 * A log of an exception: a {@link LogEvent} that also carries where it came from (source), its
 * category and its dump data (a stack trace or a dump), under the keys of those names.
 */
public class ExceptionEvent extends LogEvent {

    public static final String SOURCE = "source";
    public static final String CATEGORY = "category";
    public static final String DMP_DATA = "dmpData";

    /**
     * Only type, level, message and userFields go through LogEvent's builder. The other values are
     * set after super().
     */
    public ExceptionEvent(@NonNull Builder builder) {
        super(LogEvent.builder()
                .type(builder.type)
                .level(builder.level)
                .message(builder.message)
                .userFields(builder.userFields)
                .build());
        this.transactionId = builder.transactionId;
        // These are put after the base event is built, so they go into the same fields map that
        // getDmpData reads.
        put(SOURCE, builder.source);
        put(CATEGORY, builder.category);
        put(DMP_DATA, builder.dmpData);
    }

    @Nullable
    public String getDmpData() {
        // The constructor stores a String under this key. A value of another type put under
        // DMP_DATA would fail this cast.
        return (String) fields.get(DMP_DATA);
    }

    public static class Builder {
        @Nullable public String type;
        /**
         * This is the default level. Passing null to level() clears it.
         */
        @Nullable public LogLevel level = LogLevel.DEFAULT_EXCEPTION_LEVEL;
        @Nullable public String message;
        @Nullable public String source;
        @Nullable public String category;
        @Nullable public String dmpData;
        @Nullable public Map<String, ?> userFields;
        @Nullable public String transactionId;

        @NonNull
        public Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }

        @NonNull
        public Builder level(@Nullable LogLevel level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder message(@Nullable String message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder source(@Nullable String source) {
            this.source = source;
            return this;
        }

        @NonNull
        public Builder category(@Nullable String category) {
            this.category = category;
            return this;
        }

        @NonNull
        public Builder dmpData(@Nullable String dmpData) {
            this.dmpData = dmpData;
            return this;
        }

        @NonNull
        public Builder userFields(@Nullable Map<String, ?> userFields) {
            this.userFields = userFields;
            return this;
        }

        @NonNull
        public Builder transactionId(@Nullable String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @NonNull
        public ExceptionEvent build() {
            return new ExceptionEvent(this);
        }
    }
}
