/*
 * Fetches the SDK's runtime settings with a blocking GET and returns them as a LogConfig. Callers
 * either pass environment, zone and cloud type, which LogConfigUrls turns into the URL, or supply
 * the URL directly; every failure along the way is reported as SettingsException.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.logger.api.SettingsException;

import app.http.HttpClient;

import app.util2.Preconditions;

import core.Environment2;

import cynovio.core.ServiceZone;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

/**
 * logging sdk의 실행 설정 정보를 조회 하는 클래스
 */

public class SettingsApi {
    public static final String TAG = "SettingsApi";

    @WorkerThread
    @NonNull
    public static SettingsHttpResponse performRequest(
            @NonNull SettingsRequest request) throws IOException {
        return HttpClient.execute(request, SettingsHttpResponse.class);
    }


    @WorkerThread
    @NonNull
    public static LogConfig fetchSettings(
            @NonNull Environment2 environment,
            @NonNull ServiceZone zone,
            @NonNull String cloudType) throws SettingsException {

        try {
            URL url = LogConfigUrls.buildLogsConfUrl(environment, zone, cloudType);
            return fetchSettingsFromUrl(url);
        } catch (MalformedURLException e) {
            // Only URL construction can fail here; fetch errors already arrive as
            // SettingsException from fetchSettingsFromUrl.
            throw new SettingsException(e.toString(), e);
        }

    }

    @WorkerThread
    @NonNull
    public static LogConfig fetchSettingsFromUrl(@NonNull URL configUrl) throws SettingsException {
        Preconditions.checkNotOnMainThread(
                SettingsApi.class.getCanonicalName() + "#call() method should be called from the worker thread");

        try {
            SettingsRequest request = new SettingsRequest(configUrl);
            SettingsLogger.log(TAG, "Settings request: " + request);

            SettingsHttpResponse response = performRequest(request);
            SettingsLogger.log(TAG, "Settings response: " + response);

            // A failed reply becomes a SettingsException such as "Forbidden (403)", built from the
            // error message and status code; its body is not parsed.
            if (!response.isSuccessful()) {
                String message = String.format(Locale.getDefault(), "%s (%d)",
                        response.getErrorMessage(), response.getStatusCode());
                throw new SettingsException(message);
            }

            return response.parseSettings();
        } catch (IOException | JSONException e) {
            throw new SettingsException(e.toString(), e);
        }
    }
}
