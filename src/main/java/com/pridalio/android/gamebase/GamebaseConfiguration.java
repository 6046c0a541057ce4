package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.result.DeviceLanguageSource;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.ReleaseStage;
import com.pridalio.android.gamebase.error.Validate;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import androidx.annotation.Nullable;

/**
 * <p>
 * 게임베이스 SDK 초기화에 필요한 정보를 설정한다.<br/>
 * 게임베이스 SDK를 초기화하는 데 반드시 필요한 설정 정보로서,
 * 사용하기 위해서는 Builder 클래스를 활용하여 필요한 정보를 설정한 후 인스턴스 생성이 필요하다.<br/><br/>
 * 앱을 초기화하는 데 필요한 정보들 외에 기타 설정 정보들을 추가하는 것도 가능하다.
 * </p>
 */
public class GamebaseConfiguration extends ValueObject {

    private static final String TAG = "GamebaseConfiguration";

    private static final String DEFAULT_SERVICE_ZONE="real";
    private static final String DEFAULT_SERVER_API_VERSION="v1.3.4";

    private String mZoneType;
    private String mServerApiVersion;

    private final String mAppId;
    private final String mAppVersion;
    private String mStoreCode;
    private UIPopupConfiguration mUIPopupConfiguration;
    private String mDisplayLanguage;
    private String mGameEngine;
    private String mPushType;
    private String mServerUrl;

    /**
     * Copies the builder's values at build time. The popup configuration is the exception: it is
     * the same object the builder holds, not a copy. An enable* call made after build() therefore
     * also changes any configuration already built from that builder.
     */
    private GamebaseConfiguration(Builder builder) {
        mAppId=builder.mAppId;
        mAppVersion =builder.mAppVersion;
        mStoreCode=builder.mStoreCode;
        mUIPopupConfiguration =builder.mUIPopupConfiguration;
        mDisplayLanguage=builder.mDisplayLanguage;
        mGameEngine=builder.mGameEngine;
        mZoneType =builder.mZoneType;
        mServerApiVersion=builder.mServerApiVersion;
        mPushType=builder.mPushType;
        mServerUrl =builder.mServerUrl;
    }

    /**
     * 객체를 생성하고 Builder 인스턴스를 리턴한다. 
     * 
     * @param appId appId
     * @param appVersion appVersion
     * @param storeCode storeCode
     * @return Builder Builder
     */
    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
    	return new Builder(appId,appVersion,storeCode);
    }

    /**
     * 콘솔에서 발급받은 앱 아이디를 리턴한다.
     *
     * @return 앱 아이디
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 앱 버전을 리턴한다.
     *
     * @return 앱 버전
     */
    public String getAppVersion() {
    	return mAppVersion;
    }

    /**
     * 디스플레이 언어 코드. 설정되지 않은 경우 디바이스 언어 코드를 리턴한다.
     *
     * @return 디스플레이 언어 코드
     */
    public String getDisplayLanguageCode() {
        // An empty code counts as unset, the same as null. The device fallback is read on every
        // call and never stored, so a change of device language shows up on the next call.
        if (mDisplayLanguage != null && !mDisplayLanguage.isEmpty()) {
            return mDisplayLanguage;
        }
        return DeviceLanguageSource.getLanguageCode();
    }

    /**
     * 사용중인 개발 엔진 이름을 리턴한다.
     *
     * @return 개발 엔진 이름
     */
    public String getGameEngine() {
    	return mGameEngine;
    }

    /**
     * 사용하고자 하는 푸시 시스템의 종류를 리턴한다.
     *
     * @return Push 시스템 종류
     */
    public String getPushType() { return mPushType; }

    /**
     * 현재 설정된 서버가 사용하는 API버전을 리턴한다.
     *
     * @return 서버 API 버전
     */
    @Deprecated
	public String getServerApiVersion() {
		return mServerApiVersion;
	}

    /**
     * 서버 URL
     *
     * @return 서버 URL
     */
    @Nullable
    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * 스토어 코드를 리턴한다. 
     * 
     * @return 스토어 코드
     */
    public String getStoreCode() {
    	return mStoreCode;
    }

    /** 
     * UI pop-up의 설정값을 리턴한다.
     *
     * @return pop-up 설정값
     */
    public UIPopupConfiguration getUIPopupConfiguration() {
    	return mUIPopupConfiguration;
    }

    /**
     * 적용 Server Zone Type
     *
     * @return ServerZoneType
     */
    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    /**
     * Builder 클래스
     *
     * <p>
     * Builder 클래스는 아래와 같은 설정 정보들을 관리한다. <br/>
     * <ul>
     * <li>콘솔에서 발급받은 앱 아이디</li>
     * <li>앱 버전</li>
     * <li>스토어 코드</li>
     * <li>사용중인 개발 엔진 이름</li>
     * <li>Push 서비스 타입</li>
     * <li>UI 팝업 설정 정보</li>
     * <li>디스플레이 언어 설정</li>
     * </ul>
     * </p>
     */
    public static class Builder {

        private String mAppId;
        private String mAppVersion;
        /**
         * Default store code. The deprecated two-argument constructor takes no store code and
         * keeps this one.
         */
        private String mStoreCode ="GG";
        /**
         * One instance per builder. The enable* methods change its fields in place, and build()
         * passes this same reference on.
         */
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private String mDisplayLanguage;
        private String mGameEngine ="NATIVE";

        /**
         * Stays null unless assigned directly, which is why getServerUrl is nullable.
         */
        public String mServerUrl;

        public String mServerApiVersion= DEFAULT_SERVER_API_VERSION;
        public String mZoneType = DEFAULT_SERVICE_ZONE;
        public String mPushType="NONE";

        /**
         * Builder 클래스 생성자
         *
         * @param appId 콘솔에서 발급한 게임의 appId
         * @param appVersion 게임의 appVersion 
         */
        @Deprecated
        public Builder(String appId, String appVersion) {
            Validate.requireNonEmptyString(appId, "AppId");
            Validate.requireNonEmptyString(appVersion, "AppVersion");

            mAppId = appId;
            mAppVersion = appVersion;


        }

        /**
         * Builder 클래스 생성자
         *
         * @param appId 콘솔에서 발급한 게임의 appId
         * @param appVersion 게임의 appVersion
         * @param storeCode 게임이 소속된 스토어 코드
         */
        public Builder(String appId, String appVersion, String storeCode) {
            // All three values are checked before any field is assigned.
            Validate.requireNonEmptyString(appId, "AppId");
            Validate.requireNonEmptyString(appVersion, "AppVersion");
            Validate.requireNonEmptyString(storeCode, "StoreCode");

            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        /**
         * 설정된 정보들을 기반으로 GamebaseConfiguration 객체를 생성하여 리턴한다
         *
         * @return GamebaseConfiguration
         */
        public GamebaseConfiguration build() {
        	
        	return new GamebaseConfiguration(this);
        }

        /**
         * 밴(user block) 상태의 사용자에 대해 팝업 표시를 할 것인지 설정한다.
         *
         * @param enabled 팝업 표시 여부(true 이면 팝업을 표시하고, false 이면 팝업을 표시하지 않는다.)
         * @return Builder
         */
        public GamebaseConfiguration.Builder enableBanPopup(boolean enabled) {
            mUIPopupConfiguration.enableBanPopup = enabled;
            return this;
        }
        
        /**
         * 런칭 상태를 알리는 팝업의 표시를 할 것인지 설정한다. 
         * 
         * @param enabled 런칭 화면에서 팝업 표시 여부(true 이면 팝업을 표시하고, false 이면 표시하지 않는다.)
         * @return Builder
         */
        public GamebaseConfiguration.Builder enableLaunchingStatusPopup(boolean enabled) {
        	mUIPopupConfiguration.enableLaunchingStatusPopup = enabled;
        	return this;
        }
        
        /**
         * Gamebase UI 팝업을 수행하게 할 것인지 설정한다. 
         * 
         * @param enabled 팝업 표시 여부(true 이면 팝업을 표시하고, false 이면 팝업을 표시하지 않는다.)
         * @return Builder
         */
        public GamebaseConfiguration.Builder enablePopup(boolean enabled) {
        	mUIPopupConfiguration.enablePopup = enabled;
        	return this;
        }

        /**
         * 게임베이스 서비스를 제공할 사용자의 언어 코드를 설정한다. 
         * 
         * @param displayLanguage 언어 코드
         * @return Builder
         */
        public GamebaseConfiguration.Builder setDisplayLanguageCode(String displayLanguage) {
            mDisplayLanguage = displayLanguage;
            return this;
        }

        /**
         * 푸시 타입을 설정한다. null 이나 빈 문자열은 무시한다.
         *
         * @param pushType string push type
         * @return Builder
         */
        public GamebaseConfiguration.Builder setPushType(String pushType) {
            // A null or empty argument keeps the previous value, which starts as "NONE".
            if(!StringUtil.isNullOrEmpty(pushType)){
                mPushType=pushType;
            }
            return this;
        }

        /**
         * 스토어 코드를 설정한다.
         * 
         * @param storeCode 스토어 코드
         * @return Builder
         */
        @Deprecated
        public GamebaseConfiguration.Builder setStoreCode(String storeCode) {
        	// Unlike the constructors, this setter does not check its argument, so a null or empty
        	// code can reach the built configuration. GamebaseSystemInfo.setStoreCode then reports
        	// it as a wrong store code and does not store it.
        	mStoreCode = storeCode;
            return this;
        }

        /**
         * Gamebase 서버 사용 환경을 설정한다. 유효하지 않은 값이면 에러 로그를 남기고 무시한다.
         *
         * @param zoneType {@link ReleaseStage Server Zone Type}
         * @return Builder
         */
        @Deprecated
        public GamebaseConfiguration.Builder setZoneType(String zoneType) {
            // An unrecognized value is logged and ignored, so the previous zone (by default
            // "real") stays in place.
            if(!ReleaseStage.matchesClassName(zoneType)){
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'." + " See " + ReleaseStage.class.getCanonicalName());
                return this;
            }

            mZoneType = zoneType;
            return this;
        }

    }

}
