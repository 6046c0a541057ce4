/*
 * Holds an error code and message that are passed to RewardListener.onAdFailed. The constants pair
 * each code with its text, and AlraDorView reports the same pairs as literals for timeout, no ad,
 * rendering failure and unknown failure. A failed server response carries its own code and message
 * instead.
 */
package alrador;

public class RewardError {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NO_CAMPAIGN = 1000;
    public static final int CODE_TIMEOUT = 5000;
    public static final int CODE_RENDER_ERROR = 5020;
    public static final int CODE_UNKNOWN_ERROR = 9999;

    public static final String MESSAGE_UNKNOWN_ERROR = "Unknown exception";
    public static final String MESSAGE_SERVER_TIMEOUT = "Server Timeout";
    public static final String MESSAGE_NO_CAMPAIGN = "Can not find available campaign";
    public static final String MESSAGE_RENDER_ERROR = "Rendering exception";

    /**
     * Both fields can still be changed after construction through the setters.
     */
    private int code;
    private String message = "";

    public RewardError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
