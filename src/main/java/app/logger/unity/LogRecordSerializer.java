/*
 * Converts a LogEvent into a JSONObject holding its type, level text, message, transaction id and
 * create time. A nested userFields object is added when the event has a user-field map.
 */
package app.logger.unity;

import com.cynovio.android.unity.core.JsonUtils;

import core.LogEvent;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRecordSerializer {

    public static JSONObject toJson(LogEvent logEvent) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putStringSafe(jsonObject, "type", logEvent.getType());
        JsonUtils.putStringSafe(jsonObject, "level", logEvent.getLevel().toString());
        JsonUtils.putStringSafe(jsonObject, "message", logEvent.getMessage());
        JsonUtils.putStringSafe(jsonObject, "transactionId", logEvent.getTransactionId());
        JsonUtils.putLongSafe(jsonObject, "createTime", logEvent.getCreateTime());

        // Entries with a null key or null value are skipped, and a value that put rejects, such as
        // a non-finite number, is dropped silently. An empty map still yields an empty userFields
        // object.
        Map<String, Object> userFields = logEvent.getUserFields();
        if (userFields != null) {
            JSONObject userJsonObject = new JSONObject();
            Set<String> keySet = userFields.keySet();
            for (String key : keySet) {
                if (key == null) {
                    continue;
                }

                Object value = userFields.get(key);
                if (value == null) {
                    continue;
                }

                try {
                    userJsonObject.put(key, value);
                } catch (JSONException ignore) {
                }
            }
            JsonUtils.putJSONObjectSafe(jsonObject, "userFields", userJsonObject);
        }

        return jsonObject;
    }
}
