// Stand-in for androidx.core's BuildCompat (androidx.core is not served as a jar): the release
// checks that app.platform.SdkVersions calls; l() is the obfuscated name of isAtLeastU().
package androidx.core.os;

import android.os.Build;

public final class BuildCompat {

    private BuildCompat() {
    }

    /** True from Android 14 (UpsideDownCake) on. */
    public static boolean l() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /** True from Android 15 (VanillaIceCream) on. */
    public static boolean isAtLeastV() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }
}
