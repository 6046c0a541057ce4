package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;
import purchasable.PurchasableProduct;

/**
 * Subscription state parsed from JSON; unlike a receipt, purchaseToken is marked non-null here and
 * a status code with its description is included.
 */
public class PurchasableSubscriptionStatus extends ValueObject implements PurchasableProduct {
  @NonNull
  public String userId;

  @NonNull
  public String marketItemId;
  @NonNull
  public String productType;

  @Nullable
  public String gamebaseProductId;    // 마켓상품 아이디에 매핑되는 Base상품 아이디
  @Nullable
  public String paymentId;                      // 결제 고유 ID
  @Nullable
  public String originalPaymentId;     // 최초 구매 ID
  @NonNull
  public String purchaseToken;         // 구매 내역이 유효한지 검증할 수 있는 값
  @Nullable
  public String payload;               // 구매 당시 사용자가 설정한 값

  @Nullable
  public String purchaseType;          // 결제(구매) 타입

  @NonNull
  public String paymentSeq;                     // 결제 일련번호
  public long purchaseTime;                    // 구매시간
  public long expiryTime;           // 만료 시간
  public int statusCode;            // 구독 상태 값 번호

  @NonNull
  public String statusDescription;

  @NonNull
  public String storeCode;             // 결제 마켓

  public long itemSeq;                               // 아이템 일련번호
  @NonNull
  public String currency;                          // 구독 마켓상품정보 - 화폐단위
  public float price;                               // 구독 마켓상품정보 - 결제시 가격

  /**
   * Returns null for null, empty or malformed JSON instead of throwing.
   */
  public static PurchasableSubscriptionStatus from(@Nullable  String json) {
    if (StringUtil.isNullOrEmpty(json)) {
      return null;
    } else {
      try {
        return ValueObject.fromJson(json, PurchasableSubscriptionStatus.class);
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
