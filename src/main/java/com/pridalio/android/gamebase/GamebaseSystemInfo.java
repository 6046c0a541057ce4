package com.pridalio.android.gamebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.AppIdProvider;
import com.pridalio.android.gamebase.result.AppNameProvider;
import com.pridalio.android.gamebase.result.DeviceLanguageSource;
import com.pridalio.android.gamebase.result.GamebaseUtility;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.ReleaseStage;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;

import listener.ServerPushListener;

import server.ServerUrls;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.PatternSyntaxException;

/**
 * <p>
 * 게임베이스 서비스에 필요한 시스템 정보를 관리한다.
 * </p>
 */
public final class GamebaseSystemInfo {

    /**
     * INSTANCE is created when InstanceHolder is first initialized. The JVM does that once and
     * thread-safely, so getInstance needs no locking.
     */
    public static class InstanceHolder {
        public static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();

        public static GamebaseSystemInfo getInstance() {
            return INSTANCE;
        }
    }

    private static final String SDK_VERSION = "2.66.3";
    private static final String APPLICATION_OS_CODE = "Android";

    /**
     * Duplicate registrations collapse to one. Iteration runs over a snapshot, so a listener may
     * add or remove listeners during a notification without a ConcurrentModificationException.
     */
    public CopyOnWriteArraySet<ServerPushListener> onSystemInfoListeners = new CopyOnWriteArraySet<>();

    public Context applicationContext;
    public GamebaseLanguage gamebaseLanguage;
    public String appId;
    public String appVersion;
    public String guestUuid;

    public GamebaseConfiguration configuration;

    public String gameEngine;
    public String countryCode;
    public String zoneType;

    public String storeCode;
    public String deviceKey;
    public String serverApiVersion;
    public boolean isDebugMode = false;

    public GamebaseSystemInfo() {
        // intentionally empty
    }

    /**
     * 객체를 리턴한다.
     *
     * @return GamebaseSystemInfo 인스턴스
     */
    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 시스템 정보 변경을 전달받을 리스너를 등록한다. 
     * 
     * @param listener ServerPushListener 
     */
    public void addOnSystemInfoListener(final ServerPushListener listener) {
        onSystemInfoListeners.add(listener);
    }

    /**
     * 등록된 모든 리스너에게 결과를 전달한다.
     * 
     * @param result 전달할 결과
     */
    public final <T> void notifyListeners(final @NonNull T result) {
        // Listeners are called synchronously on the caller's thread. An exception from one
        // listener stops delivery to the rest.
        for (ServerPushListener listener : onSystemInfoListeners) {
            listener.onNotify(result);
        }
    }

    /**
     * storeCode가 변경됬을 경우 등록된 리스너에게 결과를 notify 한다. 
     * 
     * @param oldStoreCode String
     * @param currentStoreCode String
     */
    public final void notifyStoreCodeChanged(@Nullable String oldStoreCode, @NonNull String currentStoreCode) {
        notifyListeners(new GamebaseSystemInfoStoreCodeChangedResult(oldStoreCode, currentStoreCode));
    }

    /**
     * 디버그 모드 여부를 설정한다.
     * 
     * @param enabled 디버그 모드 여부
     */
    public void setDebugMode(boolean enabled) {
        isDebugMode = enabled;

    }

    /**
     * setStoreCode를 전달할 때 해당 storeCode가 IAPConsole에 존재하는지 유효성 검사
     * 
     * @param storeCode String
     * @return 유효하면 true 유효하지 않다면 false 
     */
    public final boolean isStoreAppIdValid(@NonNull String storeCode) {
        boolean isValid = false;

        try {
            // Any exception, such as launching info that is not yet available, counts as invalid.
            // The method then returns false instead of throwing.
            String iapId = LaunchingController.getInstance().getLaunchingInfo().getIapId(storeCode);
            isValid = !(iapId == null || iapId.isEmpty());
        } catch (Exception exception) {
            Logger.w("GamebaseSystemInfo", "[Exception] Store app id in IAP Console is not valid : " + exception.getMessage());
        }

        return isValid;
    }

    /**
     * store code에 이상이 있는 경우 error를 전달한다. 
     * 
     * @param oldStoreCode String
     * @param currentStoreCode String
     */
    public final void notifyWrongStoreCode(@Nullable String oldStoreCode, @NonNull String currentStoreCode) {
        notifyListeners(new GamebaseSystemInfoWrongChangedStoreCode(oldStoreCode, currentStoreCode));
    }

    /**
     * NetworkCapabilities 문자열에서 Capabilities 항목들을 추출한다. 형식이 맞지 않으면 빈 배열을 리턴한다.
     */
    @VisibleForTesting
    public String[] parseNetworkCapabilities(String networkCapabilities) {
        try {
            // The string is expected to look like "[ Transports: WIFI Capabilities:
            // INTERNET&NOT_RESTRICTED LinkUp...]", which yields {"INTERNET", "NOT_RESTRICTED"}.
            // Without the "Capabilities: " marker, split returns one element, index 1 throws, and
            // the result is an empty array.
            return networkCapabilities.split("Capabilities: ")[1].split(" ")[0].split("&");
        } catch (PatternSyntaxException | IndexOutOfBoundsException error) {
            return new String[0];
        }
    }

    /**
     * 콘솔에서 발급받은 앱 아이디를 설정한다.
     * 
     * @param appId 앱 아이디
     */
    public void setAppId(@NonNull String appId) {
        this.appId = appId;
    }

    /**
     * 콘솔에서 발급받은 앱 아이디를 리턴한다.
     * 
     * @return Game App ID
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * 게임 앱 이름을 리턴한다.
     * 
     * @return Game App Name
     */
    @NonNull
    public String getAppName() {
        return AppNameProvider.getAppName(applicationContext);
    }

    /**
     * 앱 버전을 리턴한다.
     *  
     * @return 앱 버전
     */
    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 초기화 시 전달받은 Context 객체를 리턴한다.
     * 
     * @return Application Context
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 통신사 코드를 리턴한다.
     *  
     * @return 사용자의 통신사 코드
     */
    public String getCarrierCode() {
        return AppIdProvider.getCarrierCode(applicationContext);
    }

    /**
     * 통신사 이름을 리턴한다.
     * 
     * @return 사용자의 통신사 이름
     */
    public String getCarrierName() {
        return AppIdProvider.getCarrierName(applicationContext);
    }

    /**
     * Gamebase에 설정된 값을 리턴한다.
     * 
     * @return Configuration
     */
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Configuration에 설정된 디스플레이 언어 코드를 리턴한다.
     *
     * @return 디스플레이 언어 코드
     */
    public String getConfigurationLanguageCode() {
        return configuration.getDisplayLanguageCode();
    }

    /**
     * 국가 코드를 리턴한다. 
     * SIM 카드 정보를 이용하여 국가 코드를 리턴하고, usim이 없는 경우 os 설정 locale을 기반으로 한다. 
     * 둘 다 없으면 ZZ를 리턴한다.
     * 
     * @return 국가 코드
     */
    @NonNull
    public String getCountryCode() {
        // caching
        if (countryCode == null || countryCode.isEmpty()) {
            // first, country code from the SIM
            String countryCodeFromUSIM = AppIdProvider.getSimCountryCode(applicationContext);
            Logger.v("GamebaseSystemInfo", "Country code from SIM: " + countryCodeFromUSIM);
            // The locale is tried only when the SIM gives nothing.
            if (countryCodeFromUSIM == null || countryCodeFromUSIM.isEmpty()) { // usim 정보가 없을 경우
                // second, country code from the locale
                String countryCodeFromDevice = DeviceLanguageSource.getLocaleCountryCode();
                Logger.v("GamebaseSystemInfo", "Country code from locale: " + countryCodeFromDevice);
                countryCodeFromUSIM = countryCodeFromDevice;
            }
            // country code when error
            if (countryCodeFromUSIM == null || countryCodeFromUSIM.isEmpty()) {
                // "ZZ" is cached like a real code. A SIM inserted later therefore does not change
                // the result for the rest of the process.
                countryCode = "ZZ";
            } else {
                // Locale.ROOT keeps the case mapping independent of the device locale; for
                // example, "kr" becomes "KR".
                countryCode = countryCodeFromUSIM.toUpperCase(Locale.ROOT);
            }
        }
        Logger.v("GamebaseSystemInfo", "Country code: " + countryCode);
        return countryCode;
    }

    /**
     * OS locale을 이용하는 국가 코드를 리턴한다. 
     * locale에 국가 코드가 없을 경우 ZZ를 리턴한다.
     * 
     * @return Location Country Code
     */
    @NonNull
    public String getCountryCodeOfDevice() {
        String code = DeviceLanguageSource.getLocaleCountryCode();
        if (code == null || code.isEmpty()) {
            code = "ZZ";
        }
        return code.toUpperCase(Locale.ROOT);
    }

    /**
     * 현재 사용하고 있는 USIM의 국가 코드를 리턴한다. 
     * USIM이 없을 경우 ZZ를 리턴한다.
     *
     * @return USIM Country Code
     */
    @NonNull
    public String getCountryCodeOfUSIM() {
        String countryCode = AppIdProvider.getSimCountryCode(applicationContext);
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = "ZZ";
        }
        return countryCode.toUpperCase(Locale.ROOT);
    }

    /**
     * Gamebase에서 디바이스를 구분하기 위한 ID를 리턴한다. <br/>
     * 설정바(Preference)에 device key가 등록되어 있는지 확인하고, 없을 경우 ANDROID_ID나 UUID를 이용하여 생성한다. <br/>
     * 생성된 데이터는 설정바(Preference)에 저장해 놓고, 이후 설정바(Preference)에서 가져온다. <br/><br/>
     * 
     * @return Local Device Key
     */
    @NonNull
    public String getDeviceKey() {
        // Lookup order is memory, then preferences, then ANDROID_ID, then a random UUID. The value
        // is written to preferences only when none was stored there. After that the stored key
        // always wins, even if ANDROID_ID changes.
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.getString("device_key", null);

            Logger.i("GamebaseSystemInfo", "Load device key from preferences: " + deviceKey);
            if (deviceKey == null) {
                deviceKey = AppIdProvider.getAndroidId(applicationContext);
                Logger.i("GamebaseSystemInfo", "generate by android id device key: " + deviceKey);
                if (deviceKey == null) {
                    deviceKey = GamebaseUtility.generateUuid();
                    Logger.i("GamebaseSystemInfo", "generate by UUID device key: " + deviceKey);
                }
                PreferencesUtil.putString("device_key", deviceKey);
            }
        }

        Logger.i("GamebaseSystemInfo", "device key: " + deviceKey);
        return deviceKey;
    }

    /**
     * 디바이스 설정 언어 코드를 리턴한다.
     * 
     * @return Device Language Code
     */
    @Nullable
    public String getDeviceLanguageCode() {
        return DeviceLanguageSource.getLanguageCode();
    }

    /**
     * 기기 모델 이름을 리턴한다. 
     * 
     * @return Device Model Name
     */
    public String getDeviceModel() {
        return AppIdProvider.getDeviceModel();
    }

    /**
     * Gamebase에서 제공될 디스플레이 언어 코드를 리턴한다.
     *
     * @return 디스플레이 언어 코드
     */
    @NonNull
    public String getDisplayLanguageCode() {
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    /**
     * 사용중인 개발 엔진 이름을 리턴한다.
     * 
     * @return 개발 엔진 이름
     */
    @Nullable
    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * 언어 데이터를 포함하고 있는 GamebaseLanguage 객체를 리턴한다.<br/>
     * 초기화 전이면 에러 로그를 남기고 새 GamebaseLanguage 객체를 리턴한다.
     * 
     * @return Languages that used by gamebase sdk
     */
    public GamebaseLanguage getGamebaseLanguage() {
        // The fallback object is not stored. Each call made before initialize() logs again and
        // returns a new, separate instance.
        if (gamebaseLanguage == null) {
            Logger.e("GamebaseSystemInfo", "Initialize Gamebase First");
            return new GamebaseLanguage();
        }
        return gamebaseLanguage;
    }

    /**
     * 게스트 UUID를 리턴한다. 설정바(Preference)에 없으면 새로 생성하여 저장한다.
     * 
     * @return Guest UUID
     */
    public String getGuestUUID() {
        // Generated once and persisted. A new UUID appears only if the preference entry is
        // missing.
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.getString("guest_uuid", null);
            Logger.i("GamebaseSystemInfo", "Load guest UUID from preferences: " + guestUuid);
            if (guestUuid == null) {
                guestUuid = GamebaseUtility.generateUuid();
                Logger.i("GamebaseSystemInfo", "generate guest UUID: " + guestUuid);

                PreferencesUtil.putString("guest_uuid", guestUuid);
            }
        }

        Logger.i("GamebaseSystemInfo", "guest UUID: " + guestUuid);
        return guestUuid;
    }

    /**
     * 네트워크 capabilities 값을 반환한다. <br/>
     * 23버전 미만의 단말이거나 활성화된 네트워크의 capabilities가 없는 경우 빈 배열을 반환한다. <br/><br/>
     *
     * @return Network Capabilities
     */
    public String[] getNetworkCapabilities() {
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetwork needs API 23 (M), so older devices always report an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[] {};
        } else {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities == null) {
                return new String[] {};
            } else {
                return parseNetworkCapabilities(capabilities.toString());
            }
        }
    }

    /**
     * 게임 앱에서 사용하는 네트워크 이름을 리턴한다.
     * 
     * @return Network Name
     */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getActiveNetworkTypeName(applicationContext);
    }

    /**
     * 통신사 이름을 리턴한다.
     * 
     * @return 통신사 이름
     */
    public String getNetworkOperatorName() {
        return AppIdProvider.getCarrierName(applicationContext);
    }

    /**
     * OS 버전을 리턴한다.
     * 
     * @return Android OS Version
     */
    public String getOsVersion() {
        return AppIdProvider.getOsVersion();
    }

    /**
     * 게임 앱의 OS 코드를 리턴한다.
     * 
     * @return Application OS Code
     */
    @NonNull
    public String getOsCode() {
        return APPLICATION_OS_CODE;
    }

    /**
     * Gamebase 서버에 전달하는 OS 코드를 리턴한다.
     *  
     * @return the osCode for Gamebase server.
     */
    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * SDK 버전을 리턴한다.
     *
     * @return SDK Version
     */
    @NonNull
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * 서버 API 버전을 리턴한다. (ex> v1.3.3, v1.3.2 ..)
     * 
     * @return 서버 버전
     */
    @NonNull
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * Server Zone Type에 따른 서버 URL 목록을 리턴한다.
     * 
     * @return Server URL List
     */
    public List<String> getServerUrlList() {
        // getZoneType returns "real" for anything ReleaseStage does not accept as alpha or beta.
        // Any value other than the literals "beta" and "alpha" uses the real list.
        switch(getZoneType()) {
            case "beta" :
                return Arrays.asList(ServerUrls.BETA);
            case "alpha" :
                return Arrays.asList(ServerUrls.ALPHA);
            default :
                return Arrays.asList(ServerUrls.REAL);
        }
    }

    /**
     * Store code를 리턴한다.
     * 
     * @return Device Store Information
     */
    @Nullable
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Server Zone Type에 대한 설정 값을 리턴한다. 유효하지 않은 값이면 "real"을 리턴한다.
     *
     * @return {@link ReleaseStage Server Zone Type}
     */
    @NonNull
    public String getZoneType() {
        // This getter writes the normalized value back into the field. Null, empty and
        // unrecognized values all become "real".
        if (zoneType == null || zoneType.isEmpty()) {
            zoneType = "real";
        }
        if (!ReleaseStage.isAlpha(zoneType) && !ReleaseStage.isBeta(zoneType)) {
            zoneType = "real";
        }
        return zoneType;
    }

    /**
     * 앱 버전을 설정한다.
     * 
     * @param version 앱 버전
     */
    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    /**
     * 사용중인 개발 엔진 이름을 설정한다.
     * @param gameEngine
     *            개발 엔진 이름
     */
    public void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    /**
     * 게임 앱의 Context와 GamebaseLanguage를 설정한다. 
     * 
     * @param applicationCtx 어플리케이션 Context
     * @param gamebaseLanguage GamebaseLanguage 
     */
    public void initialize(Context applicationCtx, GamebaseLanguage gamebaseLanguage) {
        applicationContext = applicationCtx;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    /**
     * 디버그 모드가 활성화 상태인지 리턴한다.
     * 
     * @return Debug mode 의 현재 상태를 리턴한다.
     */
    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * 서버의 API 버전을 설정한다.
     * 
     * @param serverApiVersion 서버 API 버전
     */
    public void setServerApiVersion(@NonNull String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * 디바이스의 스토어 코드를 설정한다. 이미 설정된 스토어 코드와 다를 경우 설정된 스토어 코드로 update 되고 리스너에게 알린다.
     * 유효하지 않은 스토어 코드이면 변경하지 않고 리스너에게 error를 전달한다.
     * 
     * @param storeCode 스토어 코드
     */
    public void setStoreCode(String storeCode) {
        String oldStoreCode = this.storeCode;
        // The comparison ignores case. A change only in letter case counts as the same code:
        // nothing is notified and the stored spelling stays as it was.
        if (oldStoreCode != null && oldStoreCode.equalsIgnoreCase(storeCode)) {
            return;
        }
        // && binds before ||, so null or empty is always rejected. The IAP console check applies
        // only once the core is initialized. Before that, any non-empty code is accepted without a
        // check.
        if (storeCode == null || storeCode.equalsIgnoreCase("") || GamebaseCore.getInstance2().isInitialized() && !isStoreAppIdValid(storeCode)) {
            // On rejection the stored code stays unchanged. For a null argument, listeners receive
            // the text "null".
            String nullOrEmptyStoreCode = storeCode == null ? "null" : storeCode;
            Logger.w("GamebaseSystemInfo", "Set store code to '" + nullOrEmptyStoreCode + "'. But there is no information in TOAST IAP Console.");

            notifyWrongStoreCode(oldStoreCode, nullOrEmptyStoreCode);            
        } else {
            this.storeCode = storeCode;
            notifyStoreCodeChanged(oldStoreCode, storeCode);
        }

    }

    /**
     * Server Zone Type을 설정한다.
     * 
     * @param zoneType {@link ReleaseStage Server Zone Type}
     */
    public void setZoneType(String zoneType) {
        // No check is made here; getZoneType normalizes the value on read.
        this.zoneType = zoneType;
    }

    /**
     * 등록된 모든 {@link ServerPushListener} 리스너를 삭제한다.
     */
    public void removeAllOnSystemInfoListener() {
        onSystemInfoListeners.clear();
    }

    /**
     * 등록된 {@link ServerPushListener} 리스너를 삭제한다.
     *  
     * @param listener 등록했던 콜백 인스턴스
     */
    public void removeOnSystemInfoListener(final ServerPushListener listener) {
        onSystemInfoListeners.remove(listener);
    }

    /**
     * Configuration에 설정된 값을 등록한다.
     * 
     * @param configuration Configuration 정보를 담은 {@link GamebaseConfiguration} 객체
     */
    public void setConfiguration(final GamebaseConfiguration configuration) {

        // Store code is applied last. Store-code listeners therefore see app id, version, zone,
        // engine and API version already updated. If the code is rejected, the old store code
        // remains.
        this.configuration = configuration;

        setAppId(configuration.getAppId());
        setAppVersion(configuration.getAppVersion());
        setZoneType(configuration.getZoneType());
        setGameEngine(configuration.getGameEngine());
        setServerApiVersion(configuration.getServerApiVersion());
        setStoreCode(configuration.getStoreCode());
    }

}
