package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;
import purchasable.PurchasableProduct;

/**
 * Purchase receipt parsed from JSON; it implements PurchasableProduct so user and product ids can
 * be set after parsing.
 */
public class PurchasableReceipt extends ValueObject implements PurchasableProduct {

  @NonNull
  public String userId;
  @NonNull
  public String marketItemId;          // 마켓 상품정보 - 마켓 상품 아이디
  @NonNull
  public String productType;           // 마켓 상품정보 - 상품 타입
  @Nullable
  public String gamebaseProductId;     // 마켓상품 아이디에 매핑되는 Base상품 아이디
  @Nullable
  public String paymentId;                      // 결제 고유 ID
  @Nullable
  public String originalPaymentId;     // 최초 구매 ID
  @Nullable
  public String purchaseToken;         // 구매 내역이 유효한지 검증할 수 있는 값
  @Nullable
  public String payload;               // 구매 당시 사용자가 설정한 값
  @Nullable
  public String purchaseType;                   // 결제(구매) 타입
  @NonNull
  public String paymentSeq;                    // 결제 일련번호
  public long purchaseTime;            // 구매한 시간
  /**
   * For subscriptions, this holds the renewal or end time.
   */
  public long expiryTime;              // 구독 갱신시간 또는 종료시간
  @NonNull
  public String storeCode;             // 결제 마켓
  public long itemSeq;                           // 상품 항목 일련 번호
  @NonNull
  public String currency;              // 마켓상품정보 - 화폐단위
  public float price;                   // 마켓상품정보 - 결제시 가격

  /**
   * Returns null for null, empty or malformed JSON instead of throwing.
   */
  public static PurchasableReceipt from(@Nullable  String json) {
    if (StringUtil.isNullOrEmpty(json)) {
      return null;
    } else {
      try {
        return ValueObject.fromJson(json, PurchasableReceipt.class);
      } catch (Exception e) {
        return null;
      }
    }
  }

  @Override
  @Nullable
  public String getGamebaseProductId() {
    return gamebaseProductId;
  }

  @Override
  @NonNull
  public String getMarketItemId() {
    return marketItemId;
  }

  @Override
  @NonNull
  public String getUserId() {
    return userId;
  }

  @Override
  public void setGamebaseProductId(@Nullable String gamebaseProductId) {
    this.gamebaseProductId = gamebaseProductId;
  }

  @Override
  public void setUserId(@NonNull String userId) {
    this.userId = userId;
  }
}
