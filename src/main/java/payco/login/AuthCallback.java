package payco.login;

/**
 * Logout listener; failures arrive through onError inherited from ErrorCallback.
 */
public interface AuthCallback extends ErrorCallback {

    /**
     * 로그아웃 완료시 호출된다.
     */
    void onLogoutComplete();

}
