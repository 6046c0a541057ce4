package app.util2;

import androidx.annotation.NonNull;

/**
 * 두 문자열을 한 글자씩 교차하는 유틸리티 클래스 입니다.
 */
public class StringInterleaver {
    /**
     * 두 문자열을 한 글자씩 교차하여 반환합니다.
     * 첫 번째 문자열의 길이는 두 번째 문자열과 같거나 한 글자 더 길어야 합니다.
     *
     * @param text1 첫 번째 문자열
     * @param text2 두 번째 문자열
     * @return 교차된 문자열
     */
    public static @NonNull
    String interleave(@NonNull String text1, @NonNull String text2) {
        // 두 문자열의 길이 차이
        int lengthDifference = text1.length() - text2.length();

        // text1 may be equal in length or exactly one character longer. For example, ("abc", "de")
        // gives "adbec".
        if (lengthDifference < 0 || lengthDifference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder interleaved = new StringBuilder(text1.length() + text2.length());

        for (int i = 0; i < text1.length(); i++) {
            interleaved.append(text1.charAt(i));

            // This skips the missing final character of text2 when text1 is one character longer.
            if (text2.length() > i) {
                interleaved.append(text2.charAt(i));
            }
        }

        return interleaved.toString();
    }
}
