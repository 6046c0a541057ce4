package com.pridalio.android.ralbedor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
* 인증 방식에 따라 아래의 SNS 코드를 사용
* facebook, naver : 전달 데이터 {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN}
* google : 전달 데이터 {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN} <br>
* google : 전달 데이터 {@link ThirdLoginParameterFields#AUTH_CODE}, {@link ThirdLoginParameterFields#REDIRECT_URI} <br>
* payco : 전달 데이터 {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN}
*/
@Retention(RetentionPolicy.SOURCE)
public @interface ThirdPartyCode {
    /** 기본 로그인 방식 */
    String IXRORIO  = "ixrorio";
    /** {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN} 를 전달 해 주세요. */
    String PAYCO    = "payco";
    /** {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN} 를 전달 해 주세요. */
    String FACEBOOK = "facebook";
    /** {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN} 를 전달 해 주세요. */
    String NAVER    = "naver";
    /** {@link ThirdLoginParameterFields#CLIENT_ID}, {@link ThirdLoginParameterFields#TOKEN} 또는 {@link ThirdLoginParameterFields#AUTH_CODE}, {@link ThirdLoginParameterFields#REDIRECT_URI} 를 전달해 주세요. */
    String GOOGLE   = "google";
}
