package app.util2;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * 문자열에 대한 기본 유틸리티 클래스입니다.
 */
public class StringUtils {

    /**
     * 입력 된 문자열이 NULL 또는 빈 문자열인지 비교합니다.
     * <pre>
     * StringUtils.isNullOrEmpty(null)      = true
     * StringUtils.isNullOrEmpty("")        = true
     * StringUtils.isNullOrEmpty("   ")        = false
     * StringUtils.isNullOrEmpty(" abc ")        = false
     * </pre>
     * @param str 대상 문자열
     * @return 입력 된 문자열이 NULL 또는 빈 문자열인 경우 true, 그렇지 않으면 false
     */
    public static boolean isNullOrEmpty(@Nullable String str) {
        // Whitespace is not trimmed, so "   " is not empty.
        return  str == null ||  str.isEmpty();
    }

    /**
     * 대상 문자열이 NULL 일 경우 빈 문자열로 대체합니다.
     * <pre>
     * StringUtils.nullToEmpty(null)   = ""
     * StringUtils.nullToEmpty("")     = ""
     * StringUtils.nullToEmpty("abc")  = "abc"
     * </pre>
     * @param str 대상 문자열
     * @return 대상 문자열이 NULL 일 경우 빈 문자열, 그렇지 않으면 대상 문자열
     */
    public static @NonNull String nullToEmpty(@Nullable String str) {
        // This never returns null.
        return (str == null) ? "" : str;
    }
}
