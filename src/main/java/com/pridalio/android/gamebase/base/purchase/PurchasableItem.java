package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

/**
 * Store product entry parsed from JSON; the fields are public so the JSON mapper can fill them.
 */
public class PurchasableItem extends ValueObject {

  @NonNull
  public String productType;           // 마켓 상품정보 - 상품 타입
  @NonNull
  public String marketItemId;          // 마켓 상품정보 - 마켓 상품 아이디
  @Nullable
  public String gamebaseProductId;   // 마켓상품 아이디에 매핑되는 Base상품 아이디
  @Nullable
  public String itemName;            // 마켓 상품정보 - 상품 명
  @Nullable
  public String currency;            // 마켓 상품정보 - 화폐단위
  @Nullable
  public String localizedTitle;      // 마켓 상품정보 - Localized 상품명
  @Nullable
  public String localizedDescription; // 마켓 상품정보 - Localized 상품 설명
  @Nullable
  public String localizedPrice;      // 마켓 상품정보 - Localized 상품 가격 표시 문자열
  public long itemSeq;               // 상품 항목 일련 번호
  public float price;                 // 마켓 상품정보 - 상품 가격
  public boolean isActive;              // true: 구매 가능한 상품입니다.
  /**
   * Returns null for null or empty input, and also for JSON that does not parse, so callers must
   * check for null.
   */
  public static PurchasableItem from(@Nullable  String json) {
    if (StringUtil.isNullOrEmpty(json)) {
      return null;
    } else {
      try {
        return ValueObject.fromJson(json, PurchasableItem.class);
      } catch (Exception e) {
        return null;
      }
    }
  }

}
