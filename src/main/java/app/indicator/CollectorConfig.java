package app.indicator;

import androidx.annotation.NonNull;

import app.util2.StringInterleaver;

import cynovio.core.ServiceZone;

import core.Environment2;

/**
 * Immutable settings for one logger target: name, app key, and log type.
 */
public class CollectorConfig {

    public static final String FEATURE_KEY = "FEATURE_APP_KEY_PLACEHOLDER";
    public static final String INDICATOR_KEY = "INDICATOR_APP_KEY_PLACEHOLDER";

    public static final String FEATURE_TYPE = "FEATURE";
    public static final String INDICATOR_TYPE = "INDICATOR";

    /**
     * SDK 버전
     */
    @NonNull
    public static final String SDK_VERSION = "v3.20180528";

    /**
     * The endpoint name is assembled at class load by interleaving these two strings.
     */
    @NonNull
    public static final String FEATURE_NAME = StringInterleaver.interleave(
            "hts/ailgcahcodtatcm",
            "tp:/p-onrs.lu.os.o");

    /**
     * Uses the same inputs as FEATURE_NAME, so both configs resolve to the same name.
     */
    @NonNull
    public static final String INDICATOR_NAME = StringInterleaver.interleave(
            "hts/ailgcahcodtatcm",
            "tp:/p-onrs.lu.os.o");

    @NonNull
    public final String key;

    @NonNull
    public final String type;

    @NonNull
    public final String name;

    /**
     * Creates a config.
     *
     * @param key  발급받은 AppKey
     * @param name Logger name
     * @param type 로그 업로드하기 위한 로그 타입
     */
    public CollectorConfig(@NonNull String name,
                           @NonNull String key,
                           @NonNull String type) {
        this.name = name;
        this.key = key;
        this.type = type;
    }

    /**
     * Creates a config whose target differs by service zone.
     *
     * @return Config
     */
    @NonNull
    public static CollectorConfig create(@NonNull ServiceZone zone) {
        // Only ALPHA selects the indicator settings; every other zone, including one with no
        // match, gets the feature settings.
        if (ServiceZone.ALPHA.equals(zone)) {
            return new CollectorConfig(
                    INDICATOR_NAME,
                    INDICATOR_KEY,
                    INDICATOR_TYPE
            );
        }
        return new CollectorConfig(
                FEATURE_NAME,
                FEATURE_KEY,
                FEATURE_TYPE
        );
    }

    /**
     * The policy is the same fixed value for every config.
     */
    @NonNull
    public Environment2 getPolicy() {
        return Environment2.DEFAULT;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    /**
     * Every config reports SDK_VERSION regardless of zone.
     */
    @NonNull
    public String getVersion() {
        return SDK_VERSION;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
