package app.util;

import androidx.annotation.Nullable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpResponse;

/**
 * Http 응답의 쉬운 출력을 위한 Util
 */
public class ResponseFormatter {
    /** 응답을 상태 코드, 메시지, 본문 형식의 문자열로 변환 */
    public static String formatResponse(HttpResponse response) {
        String body = response.getBody();
        // A null body is shown as "(empty)" so the format never prints "null".
        if(body == null) body = "(empty)";
        return String.format(Locale.getDefault(), "(%d) %s\n%s",
                response.getStatusCode(),
                response.getErrorMessage(),
                body);
    }

    /** String 으로 전달된 응답을 json 형식으로 변환 */
    public static Object parseJsonOrString(@Nullable Object data) {
        if (data == null) {
            // A null input returns the text "null", not a null reference.
            return JSONObject.NULL.toString();
        } // if
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            // Input that is not a JSON object comes back as its plain string form.
            return data.toString();
        }
    }

    /** json 형식으로 변환된 응답을 2칸씩 들여써서 출력 */
    public static String prettyPrint(@Nullable JSONObject data) {
        try {
            if (data == null) {
                return JSONObject.NULL.toString();
            }
            return data.toString(2);
        } catch (JSONException e) {
            // If indented output fails, falls back to compact single-line JSON.
            return data.toString();
        }
    }
}
