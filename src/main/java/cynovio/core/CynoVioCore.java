/*
 * Holds the process-wide SDK state behind one shared instance: the application context, project
 * and zone settings read from manifest meta-data, and the installation, device, instance, user and
 * session IDs. initialize stores the application context and hooks activity lifecycle tracking, so
 * a session ID is produced either at once or on the first activity creation. It then reads
 * meta-data, and only after that builds a CoreService, and only when a non-empty project ID was
 * found. renewSession and setTags forward to that service when it exists. Installation and device
 * IDs are cached in fields and persisted through one lazily created SecurePreferences, while the
 * instance ID lives only in memory.
 */
package cynovio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.indicator.IndicatorCollector;
import app.launching.LaunchingManager;

import lifecycle.ActivityLifecycle;

import device.DeviceInfo;

import androidx.annotation.Nullable;

import app.util2.SecurePreferences;
import app.util2.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

public class CynoVioCore {

    /**
     * Local broadcast action sent by setUserId only when the stored user ID actually changes.
     */
    public static final String USER_ID_CHANGED_ACTION = "com.cynovio.core.USER_ID_CHANGED";

    public static final String TAG = "CynoVioCore";

    /**
     * Manifest meta-data keys read by loadMetaData; each value is used only when the manifest
     * holds it as a string.
     */
    public static final String PROJECT_ID_KEY = "com.pridalio.sdk.ToastProjectId";

    public static final String SERVICE_ZONE_KEY = "com.pridalio.sdk.launching.ServiceZone";

    public static final String COLLECTOR_SERVICE_ZONE_KEY = "com.pridalio.sdk.indicator.collector.ServiceZone";

    /**
     * Preferences file name; INSTALLATION_ID_KEY and DEVICE_ID_KEY are the keys written into it.
     */
    public static final String PREFERENCES_NAME = "com.pridalio.ToastCore.Preferences";

    public static final String INSTALLATION_ID_KEY = "com.pridalio.InstallationId";

    public static final String DEVICE_ID_KEY = "com.pridalio.DeviceId";

    /**
     * Application context set by initialize; getContext throws while this is still null.
     */
    @Nullable
    public Context context;

    /**
     * Monitor guarding userId only; the ID getters and getPreferences synchronize on the instance
     * itself instead.
     */
    public final Object lock = new Object();

    /**
     * Both zones stay REAL unless loadMetaData finds a recognised string under the matching key.
     */
    @NonNull
    public ServiceZone serviceZone = ServiceZone.REAL;

    @NonNull
    public ServiceZone collectorServiceZone = ServiceZone.REAL;

    @Nullable
    public String projectId;

    @Nullable
    public String installationId;
    @Nullable
    public String deviceId;
    @Nullable
    public String userId;
    /**
     * Replaced by renewSession and read without any lock.
     */
    @Nullable
    public String sessionId;

    /**
     * Generated on the first getInstanceId call and never persisted, so each new process gets a
     * different value.
     */
    @Nullable
    public String instanceId;

    @Nullable
    public SecurePreferences preferences;

    @Nullable
    public CoreService coreService;

    /**
     * The JVM initializes this nested class once, on first access, so INSTANCE is created lazily
     * and every getInstance call returns that same object.
     */
    public static class SingletonHolder {
        public static final CynoVioCore INSTANCE = new CynoVioCore();

        public static CynoVioCore getInstance() {
            return INSTANCE;
        }
    }

    public CynoVioCore() {
    }

    public static CynoVioCore getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * 새 세션 ID 를 생성하고 코어 서비스를 다시 시작한다.
     */
    public final void renewSession() {
        // A new random UUID on each call; when coreService has not been built (no project ID, or
        // called before initialize creates it) only the ID changes.
        sessionId = generateUuid();
        if (coreService != null) {
            coreService.restart();
        }
    }

    public static @NonNull String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public void setUserId(@Nullable String userId) {
        synchronized (lock) {
            // TextUtils.equals treats two nulls as equal, so clearing an already null ID sends no
            // broadcast.
            if (! TextUtils.equals(this.userId, userId)) {
                // The field is assigned before getContext runs, so before initialize the new value
                // is kept even though the next call throws.
                this.userId = userId;

                Intent intent = new Intent(USER_ID_CHANGED_ACTION);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    public @Nullable String getUserId() {
        synchronized (lock) {
            return userId;
        }
    }

    public void setTags(@Nullable List<String> tags) {
        if (coreService != null) {
            coreService.setTags(tags);
        }
    }

    @NonNull
    public Context getContext() {
        // Every path that needs a context before initialize ends here with IllegalStateException.
        if (context == null) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }
        return context;
    }

    public @Nullable String getSessionId() {
        return sessionId;
    }

    @NonNull
    public synchronized String getInstallationId(@NonNull Context context) {
        // Loaded once per process and then served from the field; the method lock keeps concurrent
        // first calls from each reading preferences.
        if (installationId == null) {
            SecurePreferences preferences = getPreferences(context);
            // A fresh UUID is built as the fallback argument on each first call, and whatever
            // value comes back is written under the same key so a newly made ID persists for later
            // processes.
            installationId = preferences.getStringOrDefault(INSTALLATION_ID_KEY, generateUuid());
            preferences.putString(INSTALLATION_ID_KEY, installationId);
        }
        return installationId;
    }


    @NonNull
    public synchronized String getInstanceId() {
        if (instanceId == null) {
            instanceId = generateUuid();
        }
        return instanceId;
    }

    @NonNull
    public synchronized String getDeviceId(@NonNull Context context) {
        if (deviceId == null) {
            SecurePreferences preferences = getPreferences(context);
            // A null result means no device ID has been saved yet, which triggers the derivation
            // below.
            deviceId = preferences.getString(DEVICE_ID_KEY);
            if (deviceId == null) {
                String androidId = DeviceInfo.getAndroidId(context);
                UUID uuid = null;
                if (! TextUtils.isEmpty(androidId)) {
                    try {
                        // Name-based (MD5, version 3) UUID: the same Android ID always maps to the
                        // same device ID, so the value can be rebuilt after stored data is cleared
                        // as long as DeviceInfo returns the same Android ID.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // A null or empty Android ID gives a random UUID instead, which stays stable only
                // while it remains in preferences.
                deviceId = (uuid == null) ? CynoVioCore.generateUuid() : uuid.toString();
                preferences.putString(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    public void initialize(@NonNull Context context) {
        // Keeps the application context so no Activity is retained; the cast on the next line
        // requires it to be an Application.
        this.context = context.getApplicationContext();
        // Runs before loadMetaData and before coreService exists, so a session renewed immediately
        // here only sets sessionId without any restart.
        registerLifecycleCallbacks((Application) this.context);
        loadMetaData(context);

        // With no project ID in meta-data coreService stays null, so renewSession only updates
        // sessionId and setTags does nothing.
        if (! StringUtils.isNullOrEmpty(projectId)) {
            coreService = new CoreService(
                    context,
                    new LaunchingManager(context, serviceZone, projectId),
                    new IndicatorCollector(context, collectorServiceZone)
            );
        }
    }

    public final void loadMetaData(@NonNull Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing package info or meta-data returns early, leaving projectId null and both
            // zones at REAL.
            if (appInfo == null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            return;
        }

        if (appInfo.metaData == null) {
            return;
        }

        Object projectIdObj = appInfo.metaData.get(PROJECT_ID_KEY);
        // Values the manifest parser stored as a number or boolean fail this check and are
        // skipped.
        if (projectIdObj instanceof String) {
            projectId = (String) projectIdObj;
        }

        Object serviceZoneObj = appInfo.metaData.get(SERVICE_ZONE_KEY);
        Object collectorServiceZoneObj = appInfo.metaData.get(COLLECTOR_SERVICE_ZONE_KEY);
        if (serviceZoneObj instanceof String) {
            // Matched case-insensitively against registered zones: "beta" gives BETA, while an
            // unknown name such as "gamma" falls back to REAL.
            serviceZone = ServiceZone.fromStringOrDefault((String) serviceZoneObj, ServiceZone.REAL);
        }
        if (collectorServiceZoneObj instanceof String) {
            collectorServiceZone = ServiceZone.fromStringOrDefault((String) collectorServiceZoneObj, ServiceZone.REAL);
        }
    }

    public @Nullable String getProjectId() {
        return projectId;
    }

    public final void registerLifecycleCallbacks(final Application app) {
        ActivityLifecycle.init(app);

        // If activities already exist when tracking starts, a session is started right away.
        if (ActivityLifecycle.getActivityCount() > 0) {
            renewSession();

        } else {
            // Otherwise a one-shot listener waits for the first activity creation; every other
            // callback is empty.
            ActivityLifecycle.addListener(new ActivityLifecycle.ActivityLifecycleListener() {

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
                    // Removed before renewing so later activity creations do not start further
                    // sessions through this listener.
                    ActivityLifecycle.removeListener(this);
                    onAppForeground(CynoVioCore.this);
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    public static void onAppForeground(CynoVioCore core) {
        core.renewSession();
    }

    @NonNull
    public final synchronized SecurePreferences getPreferences(@NonNull Context context) {
        // Built on the first call, using that call's context, and shared by the installation and
        // device ID lookups.
        if (preferences == null) {
            preferences = new SecurePreferences(context, PREFERENCES_NAME);
        }
        return preferences;
    }
}
