package listener;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Told the result of sending a level-up: the user's level, the level-up sent and the error.
 */
public interface LevelUpListener extends AnalyticsListener {
    /**
     * Any argument may be null; userLevel is a boxed Integer so it can be absent.
     */
    void onLevelUpDataResult(@Nullable Integer userLevel, @Nullable LevelUpData levelUpData, @Nullable GamebaseException exception);
}
