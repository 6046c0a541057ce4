package com.pridalio.android.ralbedor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Ixrorio ID {@link RalbeDor#loginWithThirdParty(Activity, String, HashMap, RalbeDorDataCallback)} 사용 시
 * 파라미터로 사용되어야 하는 String 값을 정의 하고 있는 Annotation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ThirdLoginParameterFields {

    /** Sns Token */
    String TOKEN      = "token";
    /** Sns client ID */
    String CLIENT_ID  = "clientId";
    /** Sns Code 값 */
    String SNS_CODE   = "thirdPartyCode";
    /** Sns 에서 응답 받은 인증 code 값 */
    String AUTH_CODE  = "authCode";
    /** code 값 받은 uri */
    String REDIRECT_URI = "redirectUri";
}
