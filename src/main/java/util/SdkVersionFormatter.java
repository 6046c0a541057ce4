package util;

import com.pridalio.android.paycologin.EnvType;

/**
 * The SDK version that a login request carries, with the environment for other than REAL
 * (e.g. "1.5.15-DEMO").
 */
public class SdkVersionFormatter {
    public static String format(String version, EnvType envType) {
        // A null envType counts as REAL: "1.5.15" with null gives "1.5.15".
        return envType == null || envType == EnvType.REAL ? version : version + "-" + envType.name();
    }
}
