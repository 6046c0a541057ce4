package push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a push call; success is decided only by code equal to ResultCode.SUCCESS.
 */
public class PushResult {

    public final int code;

    @NonNull
    public final String message;

    @Nullable
    public final Throwable cause;


    /**
     * The message must not be null; the cause may be null.
     */
    public PushResult(final int code, @NonNull final String message, @Nullable final Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public PushResult(final int code, @NonNull final String message) {
        this.code = code;
        this.message = message;
        cause = null;
    }

    /**
     * Result SUCCESS
     *
     * @return Push result
     */
    public static PushResult success() {
        return new PushResult(ResultCode.SUCCESS, "SUCCESS");
    }

    /**
     * Push is not initialized.
     *
     * @return Push result
     */
    public static PushResult notInitialized() {
        final String msg = "You must initialize the CynoVioPush by calling CynoVioPush.initialize(...).";
        return new PushResult(ResultCode.ERROR_NOT_INITIALIZED, msg);
    }

    /**
     * User ID is empty.
     *
     * @return Push result
     */
    public static PushResult userIdEmpty() {
        final String msg = "user id is null or empty";
        return new PushResult(ResultCode.ERROR_USER_ID_EMPTY, msg);
    }

    /**
     * 토스트 푸시 응답 코드.
     *
     * @return 응답 코드
     */
    public int getCode() {
        return code;
    }

    /**
     * 토스트 푸시 응답 메시지.
     *
     * @return 응답 메시지
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * 발생한 예외.
     *
     * @return 근본 원인
     */
    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * 성공 여부 체크
     *
     * @return 성공 여부
     */
    public boolean isSuccess() {
        return code == ResultCode.SUCCESS;
    }

    /**
     * 실패 여부 체크
     *
     * @return 실패 여부
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @NonNull
    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("isSuccess", isSuccess())
                    .put("code", code)
                    .put("message", message)
                    .put("cause", cause)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
