package listener;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Told the result of reporting a completed purchase: the user's level, its payment and the error.
 */
public interface PurchaseResultListener extends AnalyticsListener {
    /**
     * All three arguments are nullable; check the exception before trusting paymentSeq or the
     * level.
     */
    void onPurchaseCompleteResult(@Nullable Integer userLevel, @Nullable String paymentSeq, @Nullable GamebaseException exception);
}
