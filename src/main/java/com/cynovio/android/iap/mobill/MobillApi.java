package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import app.http.HttpRequestSpec;

import app.util2.Preconditions;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import cynovio.core.ServiceZone;

/**
 * IAP Api 요청 명세.
 */
public interface MobillApi {
    /**
     * 결제 예약 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param productDetailsRequest 요청 정보.
     * @param resultCallback        비동기 결과를 전달받기 위한 콜백.
     */
    void queryReservation(@NonNull PurchaseDataRequest productDetailsRequest, @NonNull ProductCallback resultCallback);

    /**
     * 결제 예약 동기 요청.
     *
     * @param purchaseDataRequest 요청 정보.
     * @return 예약된 결제 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @NonNull
    @WorkerThread
    MobillPurchase reservePurchase(@NonNull PurchaseDataRequest purchaseDataRequest)
            throws MobillException;

    /**
     * 구독 상품 상태 정보 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param subscriptionsRequest 요청 정보.
     * @param resultCallback       비동기 결과를 전달받기 위한 콜백.
     */
    void fetchPurchasesAsync(@NonNull SubscriptionsRequest subscriptionsRequest,
                             @NonNull PurchaseListCallback resultCallback);

    /**
     * 구독 상품 상태 정보 동기 요청.
     *
     * @param subscriptionsRequest 구독 상품 상태 요청 정보.
     * @return 구독 아이템 상태 정보 리스트.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @NonNull
    @WorkerThread
    List<MobillSubscriptionStatus> fetchSubscriptionStatus(@NonNull SubscriptionsRequest subscriptionsRequest)
            throws MobillException;

    /**
     * 결제 상태 조회 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param orderRequest   주문번호 요청 정보.
     * @param resultCallback 비동기 결과를 전달받기 위한 콜백.
     */
    void queryPurchaseStatus(@NonNull OrderRequest orderRequest, @NonNull ProductCallback resultCallback);

    /**
     * 결제 상태 조회 동기 요청.
     *
     * @param orderRequest 주문번호 요청 정보.
     * @return 구매 상태 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @NonNull
    @WorkerThread
    MobillPurchase queryPurchaseStatusSync(@NonNull OrderRequest orderRequest) throws MobillException;

    /**
     * 결제 확정 동기 요청.
     *
     * @param paymentRequest 검증 요청 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @WorkerThread
    void verifyPayment(@NonNull PaymentRequest paymentRequest) throws MobillException;

    /**
     * 결제 비동기 요청.
     *
     * @param paymentRequest 결제 요청 정보.
     * @param callback       Api 요청 결과를 전달 받기 위한 콜백.
     */
    void requestPayment(@NonNull PaymentRequest paymentRequest, @NonNull PaymentCallback callback);

    /**
     * 현재 사용 중인 앱키를 반환한다.
     *
     * @return 앱키.
     */
    @NonNull
    String getAppKey();

    /**
     * 현재 사용 중인 서비스 존을 반환한다.
     *
     * @return 서비스 존 정보.
     */
    @NonNull
    ServiceZone getServiceZone();

    /**
     * 현재 사용 중인 서버 Url을 반환한다.
     *
     * @return 서버 URL.
     * @throws MalformedURLException URL 생성이 불가능 한 경우.
     */
    URL getServerUrl() throws MalformedURLException;

    /**
     * 현재 사용 중인 패키지 명을 반환한다.
     *
     * @return 패키지 명.
     */
    @NonNull
    String getPackageName();

    /**
     * 현재 사용 중인 스토어 코드를 반환한다.
     *
     * @return 스토어 코드.
     */
    @NonNull
    String getStoreCode();

    /**
     * 샌드박스 모드 여부를 반환한다.
     *
     * @return 샌드박스 모드인 경우 {@code true}.
     */
    boolean isSandboxMode();

    /**
     * 샌드박스 모드 여부를 설정한다.
     *
     * @param sandboxMode 샌드박스 모드 여부.
     */
    void setSandboxMode(boolean sandboxMode);

    /**
     * Api 동기 요청.
     *
     * @param request      HttpRequest 요청 객체.
     * @param responseType 응답 객체의 타입.
     * @param <T>          응답 객체는 {@link ApiResponse}를 구현해야 한다.
     * @return 응답 객체.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    <T extends ApiResponse> T executeRequest(@NonNull HttpRequestSpec request,
                                             @NonNull Class<T> responseType) throws MobillException;

    /**
     * 소모성 아이템 구매 확정 동기 요청.
     *
     * @param consumableRequest 구매 확정 요청 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @WorkerThread
    void consumePurchase(@NonNull PaymentLog consumableRequest) throws MobillException;

    /**
     * 구매 상태 변경 동기 요청.
     *
     * @param request 구매 상태 변경 요청 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @WorkerThread
    void changePurchaseStatus(@NonNull PurchaseStatusRequest request) throws MobillException;

    /**
     * 구매 상태 변경 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param request  구매 상태 변경 요청 정보.
     * @param callback 비동기 결과를 전달받기 위한 콜백.
     */
    void changePurchaseStatusAsync(@NonNull PurchaseStatusRequest request, @NonNull CompletionCallback callback);

    /**
     * 소모성 아이템 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param consumablesRequest 요청 정보.
     * @param resultCallback     비동기 결과를 전달받기 위한 콜백.
     */
    void fetchConsumablePurchasesAsync(@NonNull UserPurchaseStatusRequest consumablesRequest,
                                       @NonNull ConsumableListCallback resultCallback);

    /**
     * 소모성 아이템 동기 요청.
     *
     * @param consumablesRequest 소모성 아이템 요청 정보.
     * @return 소모성 아이템 목록.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @NonNull
    @WorkerThread
    List<MobillPurchase> fetchConsumablePurchases(@NonNull UserPurchaseStatusRequest consumablesRequest)
            throws MobillException;

    /**
     * 구매 상태 확인 요청.
     *
     * @param purchaseRequest 구매 상태 확인 요청 정보.
     * @return 구매 상태 정보.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @WorkerThread
    @NonNull
    MobillReservation fetchPurchaseStatus(@NonNull PurchaseRequest purchaseRequest) throws MobillException;

    /**
     * 유효한 상품의 구매 내역을 조회 요청.
     *
     * @param activePurchasesRequest 활성 상품 구매 내역 조회 정보.
     * @return 유효한 구매 내역 목록.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @WorkerThread
    @NonNull
    List<MobillPurchase> fetchActivePurchases(@NonNull UserPurchasesRequest activePurchasesRequest)
            throws MobillException;

    /**
     * 구매 상태 확인 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param purchaseRequest 구매 상태 확인 요청 정보.
     * @param callback        비동기 결과를 전달받기 위한 콜백.
     */
    void fetchPurchaseStatusAsync(@NonNull PurchaseRequest purchaseRequest, @NonNull ResultCallback callback);

    /**
     * 유효한 상품의 구매 내역을 조회 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param activePurchasesRequest 활성 상품 구매 내역 조회 정보.
     * @param callback               비동기 결과를 전달받기 위한 콜백.
     */
    void fetchActivePurchasesAsync(@NonNull UserPurchasesRequest activePurchasesRequest,
                                   @NonNull ConsumableListCallback callback);

    /**
     * 상품의 상세 정보 비동기 요청.
     * <p>
     * 비동기 결과는 인자의 콜백을 통해서 전달 받을 수 있다.
     *
     * @param activePurchasesRequest 요청 정보.
     * @param resultCallback         비동기 결과를 전달받기 위한 콜백.
     */
    void fetchProductDetailsAsync(@NonNull ActivatedPurchasesRequest activePurchasesRequest,
                                  @NonNull ProductDetailsListCallback resultCallback);

    /**
     * 상품의 상세 정보 요청.
     *
     * @param activePurchasesRequest 요청 정보.
     * @return 상품의 상세 정보 목록.
     * @throws MobillException 요청이 성공하지 않은 경우.
     */
    @NonNull
    @WorkerThread
    List<ProductDetails> fetchProductDetails(@NonNull ActivatedPurchasesRequest activePurchasesRequest) throws MobillException;

    /**
     * {@link MobillApi} 인스턴스를 생성하기 위한 빌더.
     */
    class MobillApiBuilder {
        /**
         * The fields are public and can be set directly, bypassing the setters. build() checks
         * them either way.
         */
        public String appKey;
        public String storeCode;
        public String packageName;
        public ServiceZone serviceZone;

        /**
         * {@link MobillApiBuilder} 생성자.
         */
        public MobillApiBuilder() {
            // Defaults to REAL, so a builder that never calls setServiceZone still passes the
            // service zone check.
            serviceZone = ServiceZone.REAL;
        }

        /**
         * {@link MobillApiBuilder}를 사용하여 {@link MobillApi} 인스턴스를 생성한다.
         *
         * @return {@link MobillApi} 인스턴스.
         */
        public MobillApi build() {
            // The checks run in this order, so the first missing value is the one reported. As the
            // messages state, an empty app key, store code or package name is rejected as well as
            // a null one.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotEmpty(packageName, "Package name cannot be null or empty.");
            // serviceZone can only be null here if setServiceZone(null) was called or the public
            // field was set to null, because the constructor sets REAL.
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            // Each call creates a new MobillApiClient. The builder keeps its values, so it can be
            // reused or changed and built again.
            return new MobillApiClient(appKey, storeCode, packageName, serviceZone);
        }

        /**
         * 요청에 사용할 앱키를 지정한다.
         *
         * @param appKey 앱키.
         * @return {@link MobillApiBuilder}.
         */
        public MobillApiBuilder setAppKey(@NonNull String appKey) {
            // The setters only store values. Nothing is validated until build(), and a later call
            // replaces an earlier one.
            this.appKey = appKey;
            return this;
        }

        /**
         * 요청에 사용할 패키지 명을 지정한다.
         *
         * @param packageName 패키지 명.
         * @return {@link MobillApiBuilder}.
         */
        public MobillApiBuilder setPackageName(@NonNull String packageName) {
            // Stored as given and checked only in build().
            this.packageName = packageName;
            return this;
        }

        /**
         * Api 요청에 사용할 서비스 존을 지정한다.
         *
         * @param serviceZone 서비스 존 정보.
         * @return {@link MobillApiBuilder}.
         */
        public MobillApiBuilder setServiceZone(@NonNull ServiceZone serviceZone) {
            // Passing null here overrides the REAL default and makes build() fail.
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 요청에 사용할 스토어 코드를 지정한다.
         *
         * @param storeCode 스토어 코드.
         * @return {@link MobillApiBuilder}.
         */
        public MobillApiBuilder setStoreCode(@NonNull String storeCode) {
            // Stored as given and checked only in build().
            this.storeCode = storeCode;
            return this;
        }
    }

    /**
     * 단일 구매 정보에 대한 비동기 콜백.
     */
    interface ProductCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError     오류 정보.
         * @param purchaseData 구매 정보.
         */
        void onResult(@NonNull ApiError apiError, @Nullable MobillPurchase purchaseData);
    }

    /**
     * 조회한 구매 내역 목록에 대한 비동기 콜백.
     */
    interface ConsumableListCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError  오류 정보.
         * @param purchases 구매 정보 목록.
         */
        void onResult(@NonNull ApiError apiError, @Nullable List<MobillPurchase> purchases);
    }

    /**
     * 구독 상품 상태 조회에 대한 비동기 콜백.
     */
    interface PurchaseListCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError      오류 정보.
         * @param purchaseItems 아이템 상태 정보.
         */
        void onResult(@NonNull ApiError apiError, @Nullable List<MobillSubscriptionStatus> purchaseItems);
    }

    /**
     * 구매 상태 조회 요청에 대한 비동기 결과 콜백.
     */
    interface ResultCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError  오류 정보.
         * @param purchases 구매 정보.
         */
        void onResult(@NonNull ApiError apiError, @Nullable MobillReservation purchases);
    }

    /**
     * 조회한 상품 상세 정보 목록에 대한 비동기 콜백.
     */
    interface ProductDetailsListCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError  오류 정보.
         * @param purchases 상품 상세 정보 목록.
         */
        void onResult(@NonNull ApiError apiError, @Nullable List<ProductDetails> purchases);
    }

    /**
     * 처리가 완료된 후 호출 되는 콜백.
     */
    interface CompletionCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError 오류 정보.
         */
        void onResult(@NonNull ApiError apiError);
    }

    /**
     * 결제 요청 결과를 전달 받기 위한 콜백.
     */
    interface PaymentCallback {
        /**
         * 요청 결과 콜백.
         *
         * @param apiError 오류 정보.
         */
        void onResult(@NonNull ApiError apiError);
    }
}
