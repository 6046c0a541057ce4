package com.pridalio.android.paycologin.auth;

import android.os.Build;

public class AuthConstants {
    public static final String SDK_VERSION = "1.0.2";

    public static final String SDK_NAME = "PAYCOLOGINSDK";

    public static final String API_VERSION = "1.0";

    public static final String FRIENDS_TYPE = "FRIENDS";

    /**
     * local host 값
     */
    public static final String LOCAL_HOST = "127.0.0.1";

    /**
     * 0 값
     */
    public static final String CODE_ZERO = "0";



    /**
     * A사 통신사 값
     */
    public static final String CARRIER_CODE_A = "024";

    /**
     * B사 통신사 값
     */
    public static final String CARRIER_CODE_B = "430";

    public static final String PARAM_SDK_VERSION = "sdkVersion";

    public static final String PAYCO_APP_NAME = "payco_app";

    /**
     * Starts with '&', so it can only be appended to a URL that already has a query string.
     */
    public static final String COOKIE_SUFFIX_NO_SET = "&toast_bid=donotsetcookie";

    /**
     * 에러 코드 전달 Key 값
     */
    public static final String ERROR_CODE_KEY = "pa_in_er_c";

    /**
     * 에러 메시지 전달 Key 값
     */
    public static final String ERROR_MESSAGE_KEY = "pa_in_er_msg";

    /**
     * 일반 인증 관련 URL 구성 요소 값
     */
    public static class AuthPath {
        public static final String CERTIFY_PREPROCESS_PATH = "/certificate/phoneOwner/certifyPreprocess.nhn";
        public static final String CERTIFY_PATH = "/certificate/mobile/certify.nhn";
        public static final String FIND_PASSWORD_PATH = "/phoneOwnerFindPwd.nhn";
        public static final String JOIN_MOBILE_ID_PATH = "/joinMobileIdForPay.nhn";
        public static final String JOIN_MOBILE_PATH = "/joinMobile.nhn";
    }

    /**
     * OS 이름
     */
    public static final String OS_NAME = "Android";

    /**
     * Android OS 버전
     */
    public static final String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * 디바이스 모데명
     */
    public static final String DEVICE_MODEL = Build.MODEL;

    /**
     * 기본 배경 색 (#ffffff)
     */
    public static final String DEFAULT_BACKGROUND_COLOR = "#ffffff";

    public static final String LOG_TAG_PREFIX = "[PAYCO]";



    /**
     * 페이코 서비스명
     */
    public static final String SERVICE_NAME = "PAYCO";

    public static final String APP_ID = "15440000";

    /**
     * 페이앱 패키지명
     */
    public static final String PAYAPP_PACKAGE = "com.nhnent.payapp";

    /**
     * 페이앱 로그인 intent의 action
     */
    public static final String ACTION_AUTH_LOGIN = PAYAPP_PACKAGE + ".action.AUTH_LOGIN";

    /**
     * 페이앱 회원가입 intent의 action
     */
    public static final String ACTION_AUTH_JOIN = PAYAPP_PACKAGE + ".action.AUTH_JOIN";

    /**
     * 페이코 인증 로그인 intent의 action
     */
    public static final String ACTION_PAYCO_AUTH_LOGIN = "com.nhnent.androidapp.action.PAYCO_AUTH_LOGIN";

    /**
     * Format string: %1$s receives the phone number, which is prefixed with +82 before it is
     * passed to the page script.
     */
    public static final String SCRIPT_FILL_PHONE_NUMBER = "javascript:fillPhoneNumber(\"" + CODE_ZERO + "\", \"+82%1$s\");";

    /**
     * Format string: %1$s receives the SMS info; the first argument is always CODE_ZERO.
     */
    public static final String SCRIPT_FILL_SMS_INFO = "javascript:fillSmsInfo(\"" + CODE_ZERO + "\", \"%1$s\");";

    /**
     * These fields are not final, so the URLs below are built from their values at class
     * initialisation; reassigning them later does not change the URLs.
     */
    public static String PARAM_CALLBACK = "callback";

    public static String METHOD_GET_PHONE_NUMBER = "getPhoneNumber";
    public static String METHOD_GET_SMS_AUTH_INFO = "getPaycoSmsAuthInfo";

    /**
     * PAYAPP 의 전화번호 조회 API를 호출하기 위해 사용되는 URLString
     */
    public static String URL_GET_PHONE_NUMBER = "payco://" + METHOD_GET_PHONE_NUMBER + "?" + PARAM_CALLBACK + "=fillPhoneNumber";

    /**
     * PAYAPP 의 SMS 회신번호 조회 API를 호출하기 위해 사용되는 URLString
     */
    public static String URL_GET_SMS_AUTH_INFO = "payco://" + METHOD_GET_SMS_AUTH_INFO + "?" + PARAM_CALLBACK + "=fillSmsInfo";

    /**
     * Authorization Code 처리를 위해 response의 데이터 항목 중
     * code 항목의 key String
     */
    public static final String PARAM_CODE = "code";

    /**
     * Authorization Code 처리를 위해 response의 데이터 항목 중
     * state 항목의 key String
     */
    public static final String PARAM_STATE = "state";

    /**
     * Authorization Code 처리를 위해 response의 데이터 항목 중
     * error 항목의 key String
     */
    public static final String PARAM_ERROR = "error";

    /**
     * Authorization Code 처리를 위해 response의 데이터 항목 중
     * error description 항목의 key String
     */
    public static final String PARAM_ERROR_DESCRIPTION = "error_description";

    /**
     * Authorization Code를 통해 Access Token을 요청하기 위한 Grant Type값
     */
    public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";

    /**
     * 인증 Action 타입이 담겨 있는 Key
     */
    public static final String EXTRA_AUTH_ACTION_TYPE = "authActionType";

    /**
     * 토큰 인증 Data가 담겨 있는 Key
     */
    public static final String EXTRA_PROVISION_TOKEN_INFO = "provisionTokenInfo";

    /**
     * 서비스에서 설정한 부가정보가 담겨 있는 Key
     */
    public static final String EXTRA_SERVICE_EXTRA = "serviceExtra";

    /**
     * 로그인 콜백 URL Scheme
     */
    public static final String SCHEME_PAYCO_AUTH = "paycoauth";

    public static final String KEY_BUND_CT = "bund_ct_k";

    /**
     * Back 버튼 여부 Extra key 값
     */
    public static final String EXTRA_IS_BACK_BUTTON = "isBackButton";

    /**
     * OAuth 인증 및 Token 요청 redirect uri
     */
    public static final String OAUTH_CALLBACK_URL = "https://payco/oauth2.0/appCallback";

    /**
     * 서비스 이용약관 페이지 인증 redirect uri
     */
    public static final String AGREEMENT_CALLBACK_URL = "https://payco/agreement/appCallback";

    public static final String VALUE_FALSE = "false";

    public static final String FLAG_NO = "N";
    public static final String FLAG_YES = "Y";
}
