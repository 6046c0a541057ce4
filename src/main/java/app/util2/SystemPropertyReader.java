package app.util2;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Defaults read from the system's locale: the push configuration's country ("sender id") and
 * language ("app version") when the app gives none.
 */
public final class SystemPropertyReader {

    /** The default locale's country code, e.g. "KR". */
    @NonNull
    public static String getDefaultSenderId() {
        // This is empty when the locale names no country, for example a language-only locale such
        // as "en".
        return Locale.getDefault().getCountry();
    }

    /** The default locale's language code, e.g. "ko". */
    @NonNull
    public static String getDefaultAppVersion() {
        // This follows the default locale at call time and is empty when it has no language.
        return Locale.getDefault().getLanguage();
    }
}
