package util;

/**
 * An SMS verification code: four to eight digits.
 */
public class SmsCodeValidator {
    public static boolean isValidCode(String code) {
        // matches needs the whole string, so "12a4" and " 1234" are false.
        return code != null && code.matches("\\d{4,8}");
    }
}
