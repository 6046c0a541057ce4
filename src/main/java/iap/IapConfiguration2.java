package iap;

import cynovio.core.ServiceZone;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 서비스를 초기화를 위한 {@code IapConfiguration} 입니다. {@link Builder} 에 대한 새로운
 * {@code IapConfiguration} 생성합니다.
 */
public class IapConfiguration2 {
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_STORE_CODE = "storeCode";
    public static final String KEY_SERVICE_ZONE = "serviceZone";

    /**
     * Values are copied from the builder at construction, so later builder changes do not affect
     * this object.
     */
    public final Context context;
    public final String appKey;
    public final String storeCode;
    public final StoreClient.PurchaseErrorListener purchasesUpdatedListener;
    public final ServiceZone serviceZone;

    /**
     * The constructor does not validate; build() is the path that checks the builder first.
     */
    public IapConfiguration2(@NonNull Builder builder) {
        context = Builder.getContext(builder);
        appKey = Builder.getAppKey(builder);
        storeCode = Builder.getStoreCode(builder);
        purchasesUpdatedListener = Builder.getPurchasesUpdatedListener(builder);
        serviceZone = Builder.getServiceZone(builder);
    }

    /**
     * Creates a {@link IapConfiguration2.Builder}
     *
     * @param context Context. Cannot be null.
     */
    public static Builder createBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Returns Store App Key.
     *
     * @return store app key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns context.
     *
     * @return context
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public StoreClient.PurchaseErrorListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    /**
     * Returns service zone.
     *
     * @return service zone
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Returns store code.
     *
     * @return store code
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt leaves out null values, but serviceZone must be non-null here or this throws
        // NullPointerException.
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.getName());
    }

    /**
     * Returns JSON string format with 2 spaces indent, or {@code null} when some error occur.
     *
     * @return JSON data
     * @see #toJsonString()
     */
    @Nullable
    public String toPrettyString() {
        // A JSONException yields null, so toString() then shows "IapConfiguration: null".
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns JSON string format, or {@code null} when some error occur.
     *
     * @return JSON data
     * @see #toPrettyString()
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapConfiguration: " + toPrettyString();
    }

    /**
     * A builder class for {@link IapConfiguration2}
     */
    public static class Builder {
        /**
         * Fields are public and can be set directly, bypassing the setters; build() still checks
         * them.
         */
        public final Context context;
        public String appKey;
        public StoreClient.PurchaseErrorListener purchasesUpdatedListener;
        public String storeCode;
        public ServiceZone serviceZone;

        public Builder(@NonNull Context context) {
            this.context = context;
            // serviceZone has a default, so build() passes without setServiceZone; the other
            // fields start null.
            serviceZone = ServiceZone.REAL;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static StoreClient.PurchaseErrorListener getPurchasesUpdatedListener(Builder builder) {
            return builder.purchasesUpdatedListener;
        }

        public static ServiceZone getServiceZone(Builder builder) {
            return builder.serviceZone;
        }

        public static String getStoreCode(Builder builder) {
            return builder.storeCode;
        }

        /**
         * Creates a new {@link IapConfiguration2} with current settings.
         *
         * @return new {@link IapConfiguration2}
         */
        public IapConfiguration2 build() {
            // Setters do no checking; every field is verified here, in this order, before the
            // configuration is created.
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            return new IapConfiguration2(this);
        }

        /**
         * Store App Key 을 설정합니다.
         * Store code 값은 {@link #setStoreCode(String)} 에서 설정 할 수 있습니다.
         *
         * @param appKey Store App Key
         */
        public Builder setAppKey(@NonNull String appKey) {
            // Returns this so that calls can be chained; nothing is validated until build().
            this.appKey = appKey;
            return this;
        }

        /**
         * purchase updated listener 을 설정합니다.
         *
         * @param purchasesUpdatedListener 구매 업데이트 리스너
         */
        public Builder setPurchasesUpdatedListener(
                @NonNull StoreClient.PurchaseErrorListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * 스토어 인앱결제 서비스 지역을 설정합니다.
         *
         * @param serviceZone 서비스 지역
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Store code 를 설정합니다.
         *
         * @param storeCode Store code
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

    }
}
