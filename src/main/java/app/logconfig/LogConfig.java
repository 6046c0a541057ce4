/*
 * Wraps a log-configuration response parsed from JSON and answers questions about it on demand:
 * which handlers are on, the API version, filter settings and Network Insights URLs. Nothing is
 * cached; each getter walks json again, and most of them throw JSONException when a key is
 * missing. The expected shape is
 * {"status":200,"result":{"api-version":…,"log":{"enable":true},"session":{…},"crash":{…},"networkinsights":{"enable":…,"urls":[…]},"filter":{"logLevelFilter":{…},"logTypeFilter":{…},"logDuplicateFilter":{…}}}}.
 */
package app.logconfig;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import core.LogLevel;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {

    public static final String STATUS_KEY = "status";
    public static final String RESULT_KEY = "result";

    public static final String API_VERSION_KEY = "api-version";

    // 각 handler 별 설정 key 값.
    public static final String LOG_KEY = "log";
    public static final String SESSION_KEY = "session";
    public static final String CRASH_KEY = "crash";
    public static final String ENABLE_KEY = "enable";

    // log filter key 값
    public static final String FILTER_KEY = "filter";
    public static final String LOG_LEVEL_FILTER_KEY = "logLevelFilter";
    public static final String LOG_TYPE_FILTER_KEY = "logTypeFilter";
    public static final String LOG_DUPLICATE_FILTER_KEY = "logDuplicateFilter";
    public static final String LOG_LEVEL_KEY = "logLevel";
    public static final String LOG_TYPE_KEY = "logType";
    public static final String EXPIRED_TIME_KEY = "expiredTime";

    // Network Insights filter key 값
    public static final String NETWORK_INSIGHTS_KEY = "networkinsights";
    public static final String URLS_KEY = "urls";

    public final JSONObject json;

    public LogConfig(@Nullable String jsonString) throws JSONException {
        // Malformed JSON throws JSONException here, so an instance only exists when a JSON object
        // was parsed.
        json = new JSONObject(jsonString);
    }

    @Nullable
    public String getApiVersion() throws JSONException {
        // Uses optString, so a missing api-version yields an empty string instead of throwing; a
        // missing result still throws.
        return getResult().optString(API_VERSION_KEY);
    }

    public final JSONObject getResult() throws JSONException {
        return json.getJSONObject(RESULT_KEY);
    }

    public int getStatus() throws JSONException {
        return json.getInt(STATUS_KEY);
    }

    public boolean isCrashEnabled() throws JSONException {
        return isSectionEnabled(CRASH_KEY);
    }

    /**
     * Looks up result.<sectionName>.enable. A missing section or a missing enable key throws
     * rather than counting as disabled.
     */
    public final boolean isSectionEnabled(@NonNull String sectionName) throws JSONException {
        JSONObject config = getResult().getJSONObject(sectionName);
        return isEnabled(config);
    }

    /**
     * Inside FilterBase, its own isEnabled() would hide this class's isEnabled(JSONObject), so
     * FilterBase calls this differently named wrapper instead.
     */
    public static boolean isJsonEnabled(JSONObject jsonObject) throws JSONException {
        return isEnabled(jsonObject);
    }

    public static boolean isEnabled(@NonNull JSONObject jsonObject) throws JSONException {
        return jsonObject.getBoolean(ENABLE_KEY);
    }

    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isSectionEnabled(NETWORK_INSIGHTS_KEY);
    }

    public boolean isLogEnabled() throws JSONException {
        return isSectionEnabled(LOG_KEY);
    }

    public boolean isSessionEnabled() throws JSONException {
         return isSectionEnabled(SESSION_KEY);
    }

    public boolean isSuccess() throws JSONException {
        // Only status 200 counts as success, and a missing status throws instead of returning
        // false.
        return getStatus() == 200;
    }

    @NonNull
    public LogDuplicateFilter getLogDuplicateFilter() throws JSONException {
        JSONObject filterJson = getFilter(getResult(), LOG_DUPLICATE_FILTER_KEY);
        return new LogDuplicateFilter(filterJson);
    }

    @NonNull
    public static JSONObject getFilter(@NonNull JSONObject session, @NonNull String filterName) throws JSONException {
        JSONObject filter = session.getJSONObject(FILTER_KEY);
        return filter.getJSONObject(filterName);
    }

    @NonNull
    public LogLevelFilter getLogLevelFilter() throws JSONException {
        JSONObject filterJson = getFilter(getResult(), LOG_LEVEL_FILTER_KEY);
        return new LogLevelFilter(filterJson);
    }

    @NonNull
    public LogTypeFilter getLogTypeFilter() throws JSONException {
        JSONObject filterJson = getFilter(getResult(), LOG_TYPE_FILTER_KEY);
        return new LogTypeFilter(filterJson);
    }

    public final JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(NETWORK_INSIGHTS_KEY);
    }

    @NonNull
    public List<String> getUrls() throws JSONException {
        // Uses optJSONArray, so a missing urls key gives an empty list; a missing networkinsights
        // section still throws.
        JSONArray jsonArray = getNetworkInsights().optJSONArray(URLS_KEY);
        List<String> urls = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                // Empty entries are skipped while order is kept: ["a", "", "b"] becomes [a, b].
                if (TextUtils.isEmpty(url) == false) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * Shared holder for one filter object; its enable flag is read the same way as for the handler
     * sections.
     */
    public static class FilterBase {
        public final JSONObject json;

        public FilterBase(@NonNull JSONObject json) {
            this.json = json;
        }

        public boolean isEnabled() throws JSONException {
            return isJsonEnabled(json);
        }

        @NonNull
        public JSONObject getJson() {
            return json;
        }

    }

    public static class LogTypeFilter extends FilterBase {
        public LogTypeFilter(@NonNull JSONObject logTypeFilter) {
            super(logTypeFilter);
        }

        @NonNull
        public List<String> getLogTypes() throws JSONException {
            // Unlike getUrls, a missing logType array throws here.
            JSONArray logTypes = getJson().getJSONArray(LOG_TYPE_KEY);
            List<String> types = new ArrayList<>();
            for (int i = 0; i < logTypes.length(); i++) {
                String type = logTypes.optString(i);
                if (TextUtils.isEmpty(type) == false) {
                    types.add(type);
                }
            }
            return types;
        }
    }

    public static class LogLevelFilter extends FilterBase {
        public LogLevelFilter(@NonNull JSONObject levelFilter) {
            super(levelFilter);
        }

        @NonNull
        public LogLevel getLogLevel() throws JSONException {
            String levelString = getJson().getString(LOG_LEVEL_KEY);
            // The level string is required, since getString throws if it is absent;
            // LogLevel.fromStringOrDefault receives LogLevel.DEFAULT as its fallback.
            return LogLevel.fromStringOrDefault(levelString, LogLevel.DEFAULT);
        }
    }

    public static class LogDuplicateFilter extends FilterBase {
        public LogDuplicateFilter(@NonNull JSONObject duplicateFilter) {
            super(duplicateFilter);
        }

        public long getExpiredTime() throws JSONException {
            // getLong throws if expiredTime is absent; the number is returned as the server sent
            // it.
            return getJson().getLong(EXPIRED_TIME_KEY);
        }
    }
}
