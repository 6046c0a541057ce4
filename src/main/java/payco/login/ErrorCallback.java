package payco.login;

import com.pridalio.android.paycologin.PaycoLoginError;

/**
 * 요청 실패 결과를 받을 수 있는 리스너.
 */

public interface ErrorCallback {
    /**
     * 요청 실패시 호출된다.
     *
     * @param error 실패 정보
     */
    void onError(PaycoLoginError error);
}
