package util;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * A phone number in the form of the locale's country.
 */
public class PhoneFormatter {
    public static String format(Locale locale, String number) {
        String formatted = PhoneNumberUtils.formatNumber(number, locale.getCountry());
        // A number that cannot be formatted is returned unchanged.
        return formatted != null ? formatted : number;
    }
}
