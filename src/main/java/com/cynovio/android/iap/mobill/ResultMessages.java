package com.cynovio.android.iap.mobill;

/**
 * 결과 메시지를 정의한다.
 */
public class ResultMessages {
    /**
     * 결제 예약 성공 메시지.
     */
    public static final String reservationSuccessMessage = "Purchase reservation was successful.";

    /**
     * 현재 활성화된 구매 내역 조회 성공 메시지.
     */
    public static final String activatedPurchasesSuccessMessage = "Activated purchases query was successful.";

    /**
     * 상품 상세 정보 조회 성공 메시지.
     */
    public static final String productDetailsSuccessMessage = "Product details query was successful.";

    /**
     * 소모성 구매 내역 조회 성공 메시지.
     */
    public static final String consumablesQuerySuccessMessage = "Consumable purchases query was successful.";

    /**
     * 구독 상태 조회 성공 메시지.
     */
    public static final String subscriptionsQuerySuccessMessage = "Subscriptions status query was successful.";

    /**
     * 결제 예약 복구 성공 메시지.
     */
    public static final String restoreSuccessMessage = "Reservation restore was successful.";

    /**
     * 결제 검증 성공 메시지.
     */
    public static final String verificationSuccessMessage = "Purchase verification was successful.";

    /**
     * 구매 확정 성공 메시지.
     */
    public static final String consumptionSuccessMessage = "Purchase consumption was successful.";

    /**
     * 결제 상태 변경 성공 메시지.
     */
    public static final String statusChangeSuccessMessage = "Purchase status change was successful.";

    /**
     * 결제 상태 조회 성공 메시지.
     */
    public static final String statusQuerySuccessMessage  = "Purchase status query was successful.";

    /**
     * 앱이 비활성화된 경우 메시지.
     */
    public static final String appDisabledMessage = "This app is disabled.";

    /**
     * 패키지 명이 유효하지 않은 경우 메시지.
     */
    public static final String invalidPackageMessage = "The package name is invalid.";
}
