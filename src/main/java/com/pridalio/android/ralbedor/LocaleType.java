/*
 * Defines the two SDK languages, each pairing a short code, a server code and a java.util.Locale,
 * and maps a short code back to its constant.
 */
package com.pridalio.android.ralbedor;

import java.util.Locale;

/**
 * SDK에서 사용할 언어 유형을 정의한 열거형
 */
public enum LocaleType {
    KOREAN("ko", "ko_KR", Locale.KOREA),
    ENGLISH("en", "en_US", Locale.US);

    private String code;
    private String serverCode;
    private Locale locale;

    LocaleType(final String code,
               final String serverCode,
               final Locale locale) {
        this.code = code;
        this.serverCode = serverCode;
        this.locale = locale;
    }

    /**
     * Checks each constant for an exact code match; "ko" gives KOREAN, while null or an unknown
     * code such as "fr" gives ENGLISH.
     */
    public static LocaleType getLangType(final String langCode) {
        for (final LocaleType lt : values()) {
            if (lt.getCode().equals(langCode)) {
                return lt;
            }
        }

        return LocaleType.ENGLISH;
    }

    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getServerCode() {
        return serverCode;
    }
}
