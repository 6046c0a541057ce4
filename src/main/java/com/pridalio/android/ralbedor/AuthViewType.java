package com.pridalio.android.ralbedor;

/**
 * 진행중인 인증 로직에 관한 어떤 뷰를 사용중인지 정의한 열거형입니다.
 */
public enum AuthViewType {
    /**
     * 웹뷰 로그인.
     */
    WEBVIEW_LOGIN,
    /**
     * SNS 리다이렉트.
     */
    SNS_REDIRECT_URI,
    /**
     * 웹뷰 실명인증.
     */
    WEBVIEW_VERIFICATION,
    /**
     * Custom Tabs 로그인.
     */
    CUSTOM_TAB_LOGIN,
    /**
     * 회원 탈퇴.
     */
    WITHDRAW;

    /**
     * {@link AuthViewType}에 명시된 모든 타입을 반환합니다.
     *
     * @return {@link AuthViewType}[], enum 목록
     */
    public static AuthViewType[] getAll() {
        // Lists the constants by hand, so a new constant must also be added here; values() would
        // include it automatically.
        return new AuthViewType[] {
                WEBVIEW_LOGIN,
                SNS_REDIRECT_URI,
                WEBVIEW_VERIFICATION,
                CUSTOM_TAB_LOGIN,
                WITHDRAW
        };
    }
}
