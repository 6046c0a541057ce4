/*
 * Fetches a project's launching settings from the server, stores the last good result and hands it
 * to callers. getLaunchInfo caches the first load per instance. loadLaunchInfo tries
 * requestLaunchInfo first; when that yields nothing, it rebuilds the info from the JSON saved in
 * LaunchingPreferences under the project ID. requestLaunchInfo turns HTTP, parse and server-side
 * failures into null, and reports an unknown project ID through LaunchingLog. Calls must run off
 * the main thread.
 */
package app.launching;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import app.util2.Preconditions;
import app.util2.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cynovio.core.ServiceZone;

import org.json.JSONException;

/**
 * Service Launching - Manager Class.
 */
public class LaunchingManager {

    public static final String SERVICE_ID = "nncba";
    public static final String API_VERSION = "V1";
    public static final String API_PATH_VERSION = "v3.0";
    public static final String DEFAULT_KEY = "LAUNCHING_APP_KEY_PLACEHOLDER";
    public static final String ZONE_KEY = "LAUNCHING_ALPHA_APP_KEY_PLACEHOLDER";
    public static final String LAUNCHING_PATH = "launching";

    public final Context context;
    public final LaunchingApiClient api;
    public final LaunchingPreferences preferences;
    public final String projectId;
    public final ServiceZone serviceZone;
    public boolean launchInfoLoaded;
    public LaunchingInfo2 cachedLaunchInfo;

    /**
     * LaunchingManager generator.
     */
    public LaunchingManager(@NonNull Context context, @NonNull ServiceZone serviceZone,
                     @NonNull String projectId) {
        // ALPHA uses ZONE_KEY and any other zone DEFAULT_KEY as the app key in the request path.
        String key = getKeyForZone(serviceZone);
        this.context = context;
        this.api = new LaunchingApiClient(serviceZone, API_PATH_VERSION, key);
        this.projectId = projectId;
        this.serviceZone = serviceZone;
        this.preferences = new LaunchingPreferences(context);
    }

    @NonNull
    public final String getKeyForZone(@NonNull ServiceZone zone) {
        return ServiceZone.ALPHA.equals(zone) ? ZONE_KEY : DEFAULT_KEY;
    }

    public final void logFailure(int code, @NonNull LaunchingResponse response,
                            @Nullable String responseBody) {
        // The message has the form resultCode:resultMessage, for example 90404: followed by the
        // server's text.
        String message = response.getResultCode() + ":" + response.getResultMessage();
        reportError(code, message, responseBody);
    }

    public final void reportError(int code, @Nullable String message, @Nullable String responseBody) {
        // The body goes into a map under responseBody only when present; a null body sends no
        // extra fields.
        Map<String, Object> body = responseBody != null ? new HashMap<String, Object>() : null;
        if (body != null) {
            body.put("responseBody", responseBody);
        }
        LaunchingLog.logErrorWithBody(context, projectId, serviceZone, code, message, body);
    }

    public final void logDebug(@NonNull String message) {
    }

    @WorkerThread
    @Nullable
    public synchronized LaunchingInfo2 getLaunchInfo() {
        // Guards against the main thread, since the first call can block on network I/O.
        Preconditions.checkNotOnMainThread(LaunchingManager.class.getCanonicalName()
                + "#getLaunching() method should be called from the worker thread");

        LaunchingInfo2 launchingInfo;
        if (launchInfoLoaded) {
            logDebug("Returns the cached launch information.");
            launchingInfo = cachedLaunchInfo;
        } else {
            logDebug("Request launch information.");
            // The loaded flag is set even when the result is null, so a failed load is remembered
            // and later calls return null without asking again. synchronized makes concurrent
            // first callers wait for this single load.
            launchingInfo = cachedLaunchInfo = loadLaunchInfo();
            launchInfoLoaded = true;
        }
        return launchingInfo;
    }

    @WorkerThread
    @Nullable
    public final LaunchingInfo2 loadLaunchInfo() {
        LaunchingInfo2 launchInfo = requestLaunchInfo();
        if (launchInfo != null) {
            // Only the launching object is saved, which is the shape the string constructor of
            // LaunchingInfo2 reads back below.
            preferences.putString(projectId, launchInfo.getJson().toString());
            return launchInfo;
        }

        String json = preferences.getString(projectId);
        // Fallback when the request gave nothing: a stored copy that fails to parse is printed and
        // null is returned.
        if (!StringUtils.isNullOrEmpty(json)) {
            try {
                return new LaunchingInfo2(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return launchInfo;
    }

    @Nullable
    public final LaunchingInfo2 requestLaunchInfo() {
        try {
            final LaunchingHttpResponse httpResponse = api.request(LAUNCHING_PATH, API_VERSION,
                    projectId);
            // A non-success HTTP status or a missing body returns null without logging, as an
            // IOException does below.
            if (!httpResponse.isSuccessful()) {
                return null;
            }

            final String body = httpResponse.getBody();
            if (body == null) {
                return null;
            }

            final LaunchingResponse response = new LaunchingResponse(body);
            // Success also needs a launching object in the reply, or the result is null. Result
            // code 90404 is logged under LaunchingLog's 9001 code with the raw body; other failure
            // codes return null silently.
            if (response.isSuccessful()) {
                return response.getLaunchingInfo();
            } else if (response.getResultCode() == 90404) {
                // If User input wrong Project ID, this code will be detected.
                logFailure(LaunchingLog.LAUNCHING_FAILED_UNREGISTERED_CODE, response, body);
            }
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
