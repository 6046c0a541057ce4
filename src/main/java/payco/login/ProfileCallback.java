package payco.login;

import profile.MemberProfile;

/**
 * 사용자 정보 조회 결과를 받을 수 있는 리스너.
 */

public interface ProfileCallback extends ErrorCallback {
    /**
     * <p>조회된 사용자 정보를 전달한다.</p>
     */
    void onProfileReceived(MemberProfile profile);
}
