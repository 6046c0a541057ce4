package util;

import android.content.Context;
import android.content.res.Configuration;

import com.pridalio.android.paycologin.LangType;

import java.util.Locale;

/**
 * A string resource in the SDK's configured language rather than the device's.
 */
public class LocaleHelper {
    public static String getLocalizedString(Context context, LangType langType, int resId) {
        // Without a language, the device's own locale decides.
        if (langType == null) {
            return context.getString(resId);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(langType.getCode()));
        // A configuration context reads the resources in that locale without changing the app's
        // own.
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
