package com.cynovio.android.iap.google;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.Preconditions;

import iap.IapConfiguration2;
import iap.StoreClient;

import iap.core.GoogleIapServiceImpl;

import cynovio.core.ServiceZone;

/**
 * 구글 인앱결제 서비스.
 * <p>{@link GoogleIapService.Builder}를 통해 객체를 생성할 수 있다.</p>
 */
public abstract class GoogleIapService implements StoreClient {

    /**
     * 인앱결제 서비스 객체를 생성하는 메소드.
     *
     * @param config 인앱결제 서비스 객체를 생성할 때 필요한 값.
     * @return 인앱결제 서비스 객체.
     */
    public static GoogleIapService newService(@NonNull IapConfiguration2 config) {
        // Copies the config into the builder, so build() applies the same checks here: a missing
        // app key or listener throws at this point.
        return new GoogleIapService.Builder(config.getContext())
                .setAppKey(config.getAppKey())
                .setPurchasesUpdatedListener(config.getPurchasesUpdatedListener())
                .setServiceZone(config.getServiceZone())
                .build();
    }

    /**
     * {@link GoogleIapService}의 새로운 인스턴스를 생성하는 클래스.
     * <p>애플리케이션 키와 {@link StoreClient.PurchaseErrorListener}는 반드시 제공해야 한다.</p>
     */
    public static class Builder {
        /**
         * 애플리케이션의 {@link Context}.
         */
        public final Context context;
        /**
         * 구매 내역이 갱신될 때 호출되는 리스너.
         */
        public StoreClient.PurchaseErrorListener purchasesUpdatedListener;
        /**
         * 인앱결제 서비스 존.
         */
        public ServiceZone serviceZone;
        /**
         * 애플리케이션 키.
         */
        public String appKey;

        /**
         * {@link GoogleIapService.Builder}의 생성자.
         *
         * @param context 애플리케이션의 {@link Context}.
         */
        public Builder(Context context) {
            // The context is stored as given; build() does not check it for null.
            this.context = context;
            // REAL is the default zone, so build() succeeds without setServiceZone as long as the
            // app key and listener are set.
            serviceZone = ServiceZone.REAL;
        }

        /**
         * {@link GoogleIapService}의 객체를 생성하는 메소드.
         * <p>애플리케이션 키와 {@link StoreClient.PurchaseErrorListener}는 필수이다.</p>
         *
         * @return {@link GoogleIapService} 객체.
         */
        public GoogleIapService build() {
            // Checked in this order, so when several values are missing, the error names the app
            // key first.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            // This can only fail when setServiceZone was called with null, because the constructor
            // sets a default.
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            // Returns a new object on every call; the builder can be reused after this.
            return new GoogleIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone);
        }

        /**
         * 애플리케이션 키를 설정하는 메소드.
         *
         * @param appKey 애플리케이션 키.
         * @return {@link GoogleIapService}의 빌더 클래스.
         */
        public GoogleIapService.Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 구매 내역이 갱신될 때 호출되는 리스너를 설정하는 메소드.
         *
         * @param purchasesUpdatedListener 구매 내역이 갱신될 때 호출되는 리스너.
         * @return {@link GoogleIapService}의 빌더 클래스.
         */
        public GoogleIapService.Builder setPurchasesUpdatedListener(@NonNull StoreClient.PurchaseErrorListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * 인앱결제 서비스 존을 설정하는 메소드.
         * {@link ServiceZone}을 제공하지 않으면 기본 서비스 존으로 설정된다.
         */
        public GoogleIapService.Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            // Passing null replaces the default and makes build() throw.
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
