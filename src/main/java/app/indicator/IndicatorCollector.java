package app.indicator;

import android.content.Context;

import androidx.annotation.NonNull;

import app.launching.LaunchingInfo2;
import app.logconfig.LoggingUrlFactory;
import app.util2.Preconditions;

import collect.CollectorRegistry;

import com.cynovio.android.logger.LogData;

import cynovio.core.Logger2;
import cynovio.core.ServiceZone;

import core.CoreLogger;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds an indicator log from selected fields and sends it through a logger created lazily on
 * first use.
 */
public class IndicatorCollector {

    public static final String TAG = "IndicatorCollector";

    @NonNull
    public final Context context;

    @NonNull
    public final CollectorConfig config;

    @Nullable
    public ProviderRegistry<String> params;

    @Nullable
    public CoreLogger logger;

    /**
     * The zone only chooses which preset config is used; see CollectorConfig.create.
     */
    public IndicatorCollector(@NonNull Context context,
                              @NonNull ServiceZone zone) {
        this(context, CollectorConfig.create(zone));
    }

    public IndicatorCollector(@NonNull Context context,
                              @NonNull CollectorConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 지표에 표현하기 위한 값들을 반환한다.
     *
     * @return 프로바이더 레지스트리
     */
    @NonNull
    @VisibleForTesting
    public synchronized ProviderRegistry<String> getParams() {
        // Built once and cached under the object's lock. Later calls reuse the same registry and
        // its collectors.
        if (params == null) {
            // Each field key is bound to the collector whose value is sent under that key in the
            // log.
            params = new ProviderRegistry<String>(context)
                    .register(FieldKeys.SDK_VERSION_KEY, CollectorRegistry.CORE_VERSION)
                    .register(FieldKeys.PROJECT_ID_KEY, CollectorRegistry.CORE_SETTINGS)
                    .register(FieldKeys.DEVICE_MODEL_KEY, CollectorRegistry.MODEL)
                    .register(FieldKeys.MANUFACTURER_KEY, CollectorRegistry.OS_VERSION)
                    .register(FieldKeys.SCREEN_RES_KEY, CollectorRegistry.SCREEN_SIZE)
                    .register(FieldKeys.PLATFORM_KEY, CollectorRegistry.LANGUAGE)
                    .register(FieldKeys.PLATFORM_VERSION_KEY, CollectorRegistry.COUNTRY)
                    .register(FieldKeys.APP_VERSION_KEY, CollectorRegistry.NETWORK_OPERATOR)
                    .register(FieldKeys.APP_IDENTIFIER_KEY, CollectorRegistry.SIM_OPERATOR)
                    .register(FieldKeys.NETWORK_TYPE_KEY, CollectorRegistry.NETWORK_TYPE)
                    .register(FieldKeys.IP_KEY, CollectorRegistry.ADVERTISING_ID)
                    .register(FieldKeys.ANDROID_ID_KEY, CollectorRegistry.DEVICE_ID)
                    .register(FieldKeys.ADID_KEY, CollectorRegistry.PUSH_ID)
                    .register(FieldKeys.SETUP_ID_KEY, CollectorRegistry.SETUP_ID)
                    .register(FieldKeys.INIT_ID_KEY, CollectorRegistry.INIT_ID)
                    .register(FieldKeys.ACTIVITY_ID_KEY, CollectorRegistry.ACTIVITY_ID)
                    .register(FieldKeys.USER_ID_KEY, CollectorRegistry.USER_ID)
                    .register(FieldKeys.CARRIER_KEY, CollectorRegistry.PHONE_NUMBER)
                    .register(FieldKeys.CARRIER_CODE_KEY, CollectorRegistry.SUBSCRIBER_ID)
                    .register(FieldKeys.DEVICE_COUNTRY_CODE_KEY, CollectorRegistry.UUID)
                    .register(FieldKeys.USIM_COUNTRY_CODE_KEY, CollectorRegistry.IMEI)
                    .register(FieldKeys.LANGUAGE_CODE_KEY, CollectorRegistry.DEVICE_KEY)
                    .register(FieldKeys.APP_DETAIL_KEY, CollectorRegistry.APP_DETAILS_COLLECTOR)
                    .register(FieldKeys.MAC_ADDR_KEY, CollectorRegistry.IDENTIFIER_COLLECTOR)
                    .register(FieldKeys.BTH_LIST_KEY, CollectorRegistry.BLUETOOTH_COLLECTOR)
            ;
        }
        return params;
    }

    /**
     * Collects indicators.
     *
     * @param launching Launching info
     * @param optionalPolicies 옵셔널 정책
     * @throws MalformedURLException Url exception
     */
    @WorkerThread
    public void collect(@NonNull LaunchingInfo2 launching,
                        @NonNull List<String> optionalPolicies)
            throws MalformedURLException {
        // When the feature is disabled, nothing is collected and no logger is created.
        if (!launching.isFeatureEnabled()) {
            Logger2.debug(TAG, "Indicator collection is disabled.");
            return;
        }
        Logger2.debug(TAG, "Optional policies: " + optionalPolicies);

        // 수집해야 할 항목 필터링
        List<String> fields = new ArrayList<>(Arrays.asList(FieldKeys.getDefaultFields()));
        String[] optionalFields = FieldKeys.getOptionalFields();
        for (String optionalPolicy : optionalPolicies) {
            for (String optionalField : optionalFields) {
                // The break stops after the first match, so one policy adds at most one field.
                if (optionalField.equalsIgnoreCase(optionalPolicy)) {
                    fields.add(optionalField);
                    break;
                }
            }
        }
        List<String> excludeFields = launching.getFeatureExcludeFields();
        if (excludeFields != null) {
            // Exclusions are applied after optional fields are merged, so they can also remove
            // optional or default fields.
            fields.removeAll(excludeFields);
        }

        // 수집할 로그 타입에 해당하는 로그가 exclude 되는지 체크
        String logType = config.getType();
        List<String> excludeTypes = launching.getFeatureExcludeTypes();
        if (excludeTypes != null && excludeTypes.contains(logType)) {
            Logger2.debug(TAG, logType + " type has been excluded.");
            return;
        }
        Logger2.debug(TAG, "Collection fields: " + fields);

        // 수집 & 전송
        send(logType, fields);
    }

    /**
     * Asserts method executed in worker thread.
     *
     * @param message Message to be thrown
     */
    public void assertWorkerThread(@NonNull String message) {
        // Throws when called on the main thread, because collection and sending can block.
        Preconditions.checkNotOnMainThread(message);
    }

    /**
     * Collects the given fields and sends them as a log.
     *
     * @param logType Log type
     * @param keys Fields to collect
     * @throws MalformedURLException Url exception
     */
    @WorkerThread
    @VisibleForTesting
    public void send(@NonNull String logType,
                     @NonNull List<String> keys)
            throws MalformedURLException {
        // Runs before any collection, so a main-thread call fails without touching collectors or
        // the logger.
        assertWorkerThread(IndicatorCollector.class.getCanonicalName()
                + "#collect() method should be called from the worker thread");

        // 지표에 표현할 항목 수집
        Map<String, Object> params = getParams().collect(keys);

        // userID 를 제외한 빈값은 "unknown" 으로 치환
        for (String key : keys) {
            // A key whose collector failed, is missing, or returned null all read back as null
            // here.
            Object value = params.get(key);
            if (value == null) {
                // userID is left null instead of "unknown", so an absent user is not reported as a
                // literal string.
                if (!FieldKeys.USER_ID_KEY.equals(key)) {
                    params.put(key, "unknown");
                }
            }
        }

        // 로그 전송
        LogData logData = new LogData(params);
        logData.setLogType(logType);
        logData.setBody(logType);
        getLogger().log(logData);
    }

    /**
     * Returns the logger, creating and starting it on first use.
     *
     * @return Logger
     * @throws MalformedURLException Url exception
     */
    @NonNull
    @VisibleForTesting
    public synchronized CoreLogger getLogger()
            throws MalformedURLException {
        // Created and started once under the object's lock. A malformed URL from the config
        // propagates, and the call is retried on the next use.
        if (logger == null) {
            // LoggingUrlFactory.collectorUrl, when set, stands for the config's collector.
            logger = new CoreLogger(context,
                    LoggingUrlFactory.collectorUrl != null ? LoggingUrlFactory.collectorUrl : config.getName(),
                    config.getPolicy(),
                    config.getKey(),
                    config.getVersion());
            logger.start();
        }
        return logger;
    }
}
