/*
 * Maps each supported language to a short code and a server-side locale string, and resolves a
 * short code back to a constant.
 */
package com.pridalio.android.paycologin;

public enum LangType {
    KOREAN("ko", "ko_KR"),
    ENGLISH("en", "en_US"),
    ;

    private String code;
    private String serverCode;

    LangType(String code, String serverCode) {
        this.code = code;
        this.serverCode = serverCode;
    }

    public String getCode() {
        return code;
    }

    public String getServerCode() {
        return serverCode;
    }

    // Falls back to English for unknown codes.
    public static LangType fromCode(String code) {
        for (LangType lang : values()) {
            // Calls equals on the constant's code, so a null argument simply matches nothing and
            // falls through instead of throwing.
            if(lang.getCode().equals(code)) {
                return lang;
            }
        }
        return ENGLISH;
    }
}
