package listener;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Told the result of sending the game user data: the user's level, the data sent and the error.
 */
public interface UserDataListener extends AnalyticsListener {
    /**
     * All three arguments are nullable, so check each one, the exception included, before use.
     */
    void onGameUserDataResult(@Nullable Integer userLevel, @Nullable GameUserData gameUserData, @Nullable GamebaseException exception);
}
