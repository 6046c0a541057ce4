package com.pridalio.android.ralbedor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ralbedor.log.Logger;

import common.Defaults;

/**
 * Ixrorio ID 라이브러리를 초기화 할 때 설정 값을 관리 하는 class. RalbeDor.init()시 필요.
 */
public class RalbeDorConfiguration {
    /**
     * Log tag for the empty-field warnings raised in the constructor.
     */
    private static final String TAG = RalbeDorConfiguration.class.getSimpleName();

    private LocaleType mLocaleType;
    private ServerType mServerType;
    private String mClientId;
    private boolean mDebugMode;
    private String mServiceName;
    private String mSvcId;
    private String mSmsHash;

    /**
     * 초기화 시 설정한 clientId 값을 반환합니다.
     * @return {@link String} 값. clientId 값을 반환.
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * 초기화 시 설정한 {@link LocaleType} 값을 반환합니다.
     * @return {@link LocaleType} 값.
     */
    public LocaleType getLocaleType() {
        return mLocaleType;
    }

    /**
     * 초기화 시 설정한 {@link ServerType} 값을 반환합니다.
     * @return {@link ServerType} 값.
     */
    public ServerType getServerType() {
        return mServerType;
    }

    /**
     * 초기화 시 설정한 ServiceName 값을 반환합니다.
     * @return {@link String} 값. ServiceName 값을 반환.
     */
    public String getServiceName() {
        return mServiceName;
    }

    /**
     * 초기화 시 설정한 로그 표시 여부를 반환합니다.
     * @return boolean 값. 설정한 값이 없을 경우 기본 값인 false.
     */
    public boolean getShowDebugLog() {
        return mDebugMode;
    }

    /**
     * OTP 인증 시 SMS 의 마지막 줄에 추가해야 하는 값을 반환합니다.
     *
     * @return 초기화 시 설정한 값. 설정한 값이 없을 경우 기본 값인 "".
     */
    @Deprecated
    @NonNull
    public String getSmsHash() {
        return mSmsHash;
    }

    /**
     * 초기화 시 설정한 svcId 값을 반환합니다.
     * @return {@link String} 값. svcId 값을 반환.
     */
    public String getSvcId() {
        return mSvcId;
    }


    /**
     * Ixrorio ID 라이브러리를 초기화하기 위한 설정값을 {@link Builder}에서 받아서 저장을 합니다.
     * 사용 예시<br>
     * <pre>
     *  public void init () {
     *      RalbeDorConfiguration configuration = new RalbeDorConfiguration.Builder()
     *              .setLocaleType(LocaleType.KOREAN)
     *              .setServerType(ServerType.REAL)
     *              .setShowDebugLog(true)
     *      .build ();
     *
     *  RalbeDor.init(context, configuration);
     *  }
     * </pre>
     * @param builder 초기화 설정 값
     */
    private RalbeDorConfiguration(Builder builder) {
        // The values are copied from the builder, so later builder calls do not change a
        // configuration that was already built.
        mLocaleType = builder.mLocaleType;
        mServerType = builder.mServerType;
        mClientId = builder.mClientId;
        mDebugMode = builder.mShowDebugLog;
        mServiceName = builder.mServiceName;
        mSvcId = builder.mSvcId;
        mSmsHash = builder.mSmsHash;

        // An empty client ID is only logged, not rejected; the object is still built, and
        // initFromAccountManager refuses empty values before calling init().
        if (TextUtils.isEmpty(mClientId)) {
            Logger.error(TAG, "ClientID is empty. Call RalbeDorConfiguration.Builder().setClientId()");
        }

        // Same rule as for the client ID: an empty service name only produces a log line.
        if (TextUtils.isEmpty(mServiceName)) {
            Logger.error(TAG, "ServiceName is empty. Call RalbeDorConfiguration.Builder().setServiceName()");
        }
    }

    /**
     * Ixrorio ID 라이브러리 초기화 시 설정할 설정값을 빌드하기 위한 클래스입니다.
     */
    public static class Builder {

        /**
         * Defaults match the ones used by RalbeDor getters before init(), so an unset field
         * behaves the same as no configuration.
         */
        private LocaleType mLocaleType = Defaults.LOCALE_TYPE;
        private ServerType mServerType = Defaults.SERVER_TYPE;
        private boolean mShowDebugLog = false;
        /**
         * Strings start as "" rather than null, so getters return non-null unless a setter is
         * given null.
         */
        private String mClientId = "";
        private String mServiceName = "";
        private String mSvcId = "";
        private String mSmsHash = "";

        /**
         * 인자로 제공된 설정값을 보유한 {@link RalbeDorConfiguration} 클래스 인스턴스를 반환합니다.
         */
        public RalbeDorConfiguration build() {
            return new RalbeDorConfiguration(this);
        }

        /**
         * clientId 설정값을 적용합니다.
         *
         * @param clientId
         * @return Builder
         */
        public Builder setClientId(String clientId) {
            // Null is accepted here; the constructor treats null and "" the same through
            // TextUtils.isEmpty.
            mClientId = clientId;
            return this;
        }

        /**
         * LocaleType 설정값을 적용합니다.
         *
         * @param type KOREAN : 한국어, ENGLISH : 영어
         * @return Builder
         */
        public Builder setLocaleType(LocaleType type) {
            mLocaleType = type;
            return this;
        }

        /**
         * ServerType 설정값을 적용합니다.
         *
         * @param type REAL : 실 서버, ALPHA : 알파 서버
         * @return Builder
         */
        public Builder setServerType(ServerType type) {
            mServerType = type;
            return this;
        }

        /**
         * ServiceName 설정값을 적용합니다.
         * @param serviceName
         * @return Builder
         */
        public Builder setServiceName(String serviceName) {
            mServiceName = serviceName;
            return this;
        }

        /**
         * Log 표시 여부 설정값을 적용합니다.
         *
         * @param show true : Log 를 화면에 출력, false : Log 를 화면에 출력하지 않음
         * @return Builder
         */
        public Builder setShowDebugLog(boolean show) {
            mShowDebugLog = show;
            return this;
        }

        /**
         * OTP 인증 시 필요한 SMS 의 마지막 줄에 기입 해야 하는 값을 설정해서 적용합니다.
         *
         * @param smsHashString OTP 인증 시 SMS 추가할 hash 값
         * @return Builder
         */
        @Deprecated
        public Builder setSmsHash(@NonNull String smsHashString) {
            mSmsHash = smsHashString;
            return this;
        }

        /**
         * svcId 설정값을 적용합니다.
         *
         * @param svcId {@link String}
         * @return Builder
         */
        public Builder setSvcId(String svcId) {
            mSvcId = svcId;
            return this;
        }
    }
}
