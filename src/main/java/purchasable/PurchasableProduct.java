package purchasable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 사용자 아이디와 상품 아이디를 가진 구매 정보. 파싱 후에 아이디를 채울 수 있다.
 */
public interface PurchasableProduct {
    @Nullable
    String getGamebaseProductId();

    @NonNull
    String getMarketItemId();

    @NonNull
    String getUserId();

    void setGamebaseProductId(@Nullable String gamebaseProductId);

    /**
     * userId must not be null, because getUserId promises a non-null value.
     */
    void setUserId(@NonNull String userId);
}
