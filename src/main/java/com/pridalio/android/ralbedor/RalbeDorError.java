package com.pridalio.android.ralbedor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * Callback 으로 반환 되는 코드, 메시지를 String 및 Int type 으로 저장하고 있는 class.
 */
public class RalbeDorError {

    /**
     * SUCCESS is -1 and USER_CANCELED is 0, so code 0 means cancellation, not success.
     */
    public static final int SUCCESS                         = -1;
    public static final int USER_CANCELED                   = 0;
    public static final int NOT_LOGGED_IN                   = 101;
    public static final int FAILED_REQUEST_URLS             = 102; // 로그인을 요청할 URL을 생성하지 못하였습니다.
    // 인증 응답 에러
    public static final int AUTH_NOT_SUPPORTED_THIRD_PARTY_CODE = 309; // 지원하지 않는 Sns 코드입니다.
    public static final int AUTH_INVALID_STATE_CODE         = 310; // Ixrorio 서버로부터 잘못된 state 응답을 받았습니다.
    // AuthManager 에서 인증코드 요청 에러
    public static final int AUTH_GET_CODE_FAILED            = 302; // Ixrorio 서버로부터 인증코드 요청중 오류가 발생하였습니다.
    // WebView 에러
    public static final int WEBVIEW_ERROR                   = 401; // WebView 에서 에러가 발생하였습니다.
    // 네트워크 관련 에러
    public static final int NETWORK_CONNECTION_FAILED       = 201; // Network 연결 에러
    public static final int NETWORK_HTTP_ERROR              = 202; // Network HTTP 수신 에러
    public static final int NETWORK_MALFORMED_URL           = 203; // Network URL 생성 에러
    // 실명 인증 관련 에러
    public static final int VERIFICATION_INVALID_RESPONSE   = 501; // 실명인증 API 로 부터 받은 응답이 유효하지 않습니다.
    // 기타 에러
    public static final int UNKNOWN_ERROR                   = 9999; // 알 수 없는 에러
    /**
     * Codes are grouped by hundreds per area (2xx network, 3xx auth, 4xx WebView, 5xx
     * verification); 9000 and above are general codes.
     */
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR  = 9000; // 지난 로그인 진행 건이 완료되지 않았습니다.
    public static final int AUTH_NULL_OR_EMPTY_PARAMETER    = 9001; // 로그인 진행을 위한 변수 들이 null or empty 상태입니다.

    /**
     * example:
     * domain : com.pridalio.android.ralbedor.RalbeDor
     * code : 310
     * message : Invalid state code from Ixrorio server
     */
    public static RalbeDorException newError(@NonNull String domain, int code) {
        return newErrorWithAppendMessage(domain, code, null, null);
    }

    public static RalbeDorException newError(@NonNull String domain, int code, @Nullable String appendMessage,
            @Nullable Throwable throwable) {
        return newErrorWithAppendMessage(domain, code, appendMessage, throwable);
    }

    /**
     * Codes not listed in the switch, such as FAILED_REQUEST_URLS or UNKNOWN_ERROR, get the
     * "Unknown error" text but keep their own code.
     */
    public static RalbeDorException newErrorWithAppendMessage(@NonNull String domain, int code, @Nullable String appendMessage,
            @Nullable Throwable throwable) {
        String message;
        switch (code) {
            case SUCCESS:
                message = "Succeeded.";
                break;
            case USER_CANCELED:
                message = "User canceled";
                break;
            case NOT_LOGGED_IN:
                message = "Not logged in";
                break;
            case NETWORK_CONNECTION_FAILED:
                message = "Network connection failed";
                break;
            case NETWORK_HTTP_ERROR:
                message = "Network HTTP error";
                break;
            case NETWORK_MALFORMED_URL:
                message = "Network error by malformed URL";
                break;
            case AUTH_NULL_OR_EMPTY_PARAMETER:
                message = "parameter is null or empty";
                break;
            case AUTH_ALREADY_IN_PROGRESS_ERROR:
                message = "Previous auth process not completed";
                break;
            case AUTH_NOT_SUPPORTED_THIRD_PARTY_CODE:
                message = "Not supported sns code";
                break;
            case AUTH_INVALID_STATE_CODE:
                message = "Invalid state code from Ixrorio server";
                break;
            case AUTH_GET_CODE_FAILED:
                message = "Failed to get auth code from Ixrorio server";
                break;
            case WEBVIEW_ERROR:
                message = "WebView error";
                break;
            case VERIFICATION_INVALID_RESPONSE:
                message = "The response from the identity verification API is invalid";
                break;
            default:
                message = "Unknown error";
                break;
        }

        // Extra text is added in parentheses, for example code 202 with "500" gives "Network HTTP
        // error (500)". A null or empty extra is skipped.
        if (!TextUtils.isEmpty(appendMessage)) {
            StringBuilder messageBuilder = new StringBuilder(message);
            messageBuilder.append(" (").append(appendMessage).append(")");
            message = messageBuilder.toString();
        }

        return new RalbeDorException(domain, code, message, throwable);
    }
}
