package iap;

import android.content.Context;

import androidx.annotation.NonNull;

import cynovio.core.ServiceZone;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.Preconditions;

/**
 * In-app purchase 서비스를 초기화하기 위한 설정 값을 다룬다.
 */
public class IapConfiguration {

    /**
     * These are the keys used in toJson output.
     */
    public static final String APP_KEY = "appKey";
    public static final String SERVICE_ZONE = "serviceZone";
    public static final String STORE_CODE = "storeCode";

    /**
     * In-app purchase 서비스 설정을 생성하기 위한 빌더 클래스이다.
     */
    public static class Builder {
        /**
         * Fixed at construction; the other fields are set through their setters before build().
         */
        @NonNull
        public final Context context;
        @Nullable
        public String appKey;
        @Nullable
        public ServiceZone serviceZone;
        @Nullable
        public String storeCode;

        /**
         * 서비스를 이용할 {@link Context}로 빌더를 생성한다.
         *
         * @param context {@link Context}
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            // REAL is the default zone when setServiceZone is never called.
            serviceZone = ServiceZone.REAL;
        }

        /**
         * 완성된 {@link IapConfiguration}을 생성한다.
         *
         * @return {@link IapConfiguration}
         */
        public IapConfiguration build() {
            // Both appKey and storeCode must be non-empty; a setter called with null is only
            // caught here.
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            // Guards against setServiceZone(null) overriding the default.
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new IapConfiguration(context, appKey, storeCode, serviceZone);
        }

        /**
         * 서비스 Application Key 값을 설정하고 빌더를 반환한다.
         *
         * @param appKey Application key
         * @return {@link Builder}
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 서비스 영역을 설정한다.
         *
         * @param serviceZone 서비스 영역
         * @return {@link Builder}
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 스토어 {@code ID}를 설정한다.
         *
         * @param storeCode Store {@code ID}
         * @return {@link Builder}
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }

    /**
     * 파라미터로 새로운 {@link IapConfiguration} 생성하는 빌더를 반환한다.
     *
     * @param context {@link Context}
     * @return {@link Builder}
     */
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public final String appKey;
    @NonNull
    public final String storeCode;
    @NonNull
    public final ServiceZone serviceZone;
    @NonNull
    public final Context context;

    /**
     * Performs no checks itself; validation happens only in Builder.build().
     */
    public IapConfiguration(@NonNull Context context,
                            @NonNull String appKey,
                            @NonNull String storeCode,
                            @NonNull ServiceZone serviceZone) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    /**
     * In-app purchase 발급된 {@link IapConfiguration}의 App key를 반환한다.
     *
     * @return App key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * {@link IapConfiguration}의 사용된 {@link Context}를 반환한다.
     *
     * @return {@link Context}
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * In-app purchase 서비스 영역이 반영된 {@link ServiceZone}을 반환한다.
     *
     * @return 서비스 영역
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * In-app purchase 스토어 {@code ID} 값을 반환한다.
     *
     * @return 스토어 {@code ID}
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }


    /**
     * Json 형식의 문자열을 반환한다.
     *
     * @return {@link String}
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@link JSONObject} 형태로 반환한다.
     *
     * @return {@link JSONObject}
     * @throws JSONException Exception if an error occurs during {@link JSONObject} creation
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // Includes the app key in plain form, which also shows up in toString and therefore in
        // initialize's info log.
        return new JSONObject()
                .putOpt(APP_KEY, appKey)
                .putOpt(STORE_CODE, storeCode)
                .putOpt(SERVICE_ZONE, serviceZone.getName());
    }

    /**
     * Json 형식의 문자열을  pretty print 된 문자열로 반환한다.
     *
     * @return {@link String}
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // Ends in "null" if JSON conversion fails.
        return "CynoVioIapConfiguration: " + toPrettyJsonString();
    }
}
