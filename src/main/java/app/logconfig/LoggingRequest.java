package app.logconfig;

import androidx.annotation.NonNull;

import app.util2.JsonWrapper;
import app.util2.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송 요청 정보를 포함한 객체
 */
public class LoggingRequest {
    @NonNull
    public final URL url;
    @NonNull
    public final List<Map<String, Object>> data;

    public LoggingRequest(@NonNull URL url, @NonNull List<Map<String, Object>> data) {
        this.url = url;
        // The list is stored as given, not copied, so later changes to it are visible here.
        this.data = data;
    }

    @NonNull
    public List<Map<String, Object>> getData() {
        return data;
    }

    @NonNull
    public URL getUrl() {
        return url;
    }

    /**
     * Creates a request builder for the given log URL string.
     *
     * @param urlString The log URL string.
     * @return Request builder.
     */
    @NonNull
    public static Builder builder(@NonNull String urlString) throws MalformedURLException {
        return new Builder(urlString);
    }

    /**
     * Creates a request builder for the given log URL.
     *
     * @param url The log URL.
     * @return Request builder.
     */
    @NonNull
    public static Builder builder(@NonNull URL url) {
        return new Builder(url);
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // The url is written as a plain string value.
            return new JSONObject()
                    .putOpt("url", url)
                    .putOpt("data", new JsonWrapper(data).asJsonArray())
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * 요청 builder
     */
    public static class Builder {
        @NonNull
        public final URL url;
        @NonNull
        public final List<Map<String, Object>> data = new ArrayList<>();

        public Builder(@NonNull String urlString) throws MalformedURLException {
            this(new URL(urlString));
        }

        public Builder(@NonNull URL url) {
            this.url = url;
        }

        /**
         * Log data to add.
         *
         * @param data The details of logs.
         */
        @NonNull
        public Builder addData(@NonNull Map<String, Object> data) {
            this.data.add(data);
            return this;
        }

        /**
         * Log data to add.
         *
         * @param data The details of logs.
         */
        @NonNull
        public Builder addAllData(@NonNull List<? extends Map<String, Object>> data) {
            this.data.addAll(data);
            return this;
        }

        /**
         * Build the logging request.
         *
         * @return The request.
         */
        @NonNull
        public LoggingRequest build() {
            Preconditions.checkNotNull(url, "URL cannot be null.");
            Preconditions.checkNotNull(data, "Data cannot be null.");
            // An empty request is rejected so that no log call is sent without entries.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }

            // The builder's own list is passed on, so adding data after build also changes the
            // built request.
            return new LoggingRequest(url, data);
        }
    }
}
