/*
 * Login outcome listener: success with a LoginResult, cancellation, or inherited onError.
 */
package payco.login;

public interface LoginCallback extends ErrorCallback {
    /**
     * Log-in 성공시 호출된다.
     */
    void onSuccess(LoginResult result);

    void onCancel();
}
