package app.logger.unity;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.JsonUtils;

import app.logger.filter.LogFilter2;

import org.json.JSONObject;

/**
 * {@link LogFilter2} 객체를 JSON 으로 변환합니다.
 *
 */
public class LogFilterSerializer {

    /**
     * 필터 정보를 JSON 형식으로 변환합니다.
     * @param logFilter 로거 필터
     * @return 로거 필터 정보
     */
    @NonNull
    public static JSONObject toJson(LogFilter2 logFilter) {
        // Only the filter's name is written. The enabled state and filter-specific settings are
        // left out.
        return JsonUtils.putStringSafe(new JSONObject(), "name", logFilter.getName());
    }

}
