/*
 * Extends MutableHttpResponse only to render itself as indented JSON for logs; putOpt leaves out
 * any key whose value is null.
 */
package app.launching;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.MutableHttpResponse;

/**
 * 런칭 API 응답. toString()은 상태 코드, 메시지, 본문을 JSON 형식으로 출력한다.
 */

public class LaunchingHttpResponse extends MutableHttpResponse {

    @Override
    public String toString() {
        try {
            // A body that is not a JSON object throws in the constructor below, so the output
            // falls back to the parent's toString.
            String body = getBody();
            return new JSONObject()
                    .putOpt("code", getStatusCode())
                    .putOpt("message", getErrorMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
