/*
 * Answers whether the device runs at least a given Android release, with one stateless static
 * method per release. Each method carries ChecksSdkIntAtLeast, so lint treats a true result as a
 * guard for newer API calls. Most methods compare Build.VERSION.SDK_INT with the release constant.
 * The three oldest checks return true without reading SDK_INT. The U and V checks first require
 * the previous release and then defer to BuildCompat.
 */
package app.platform;

import android.os.Build;

import androidx.core.os.BuildCompat;

import h7.a_2;
import androidx.annotation.ChecksSdkIntAtLeast;

@a_2
public final class SdkVersions {

    /**
     * Returns true without reading SDK_INT, and so do the next two checks, so every device counts
     * as meeting these oldest releases.
     */
    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.HONEYCOMB)
    public static boolean isAtLeastHoneycomb() {
        return true;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isAtLeastHoneycombMr1() {
        return true;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isAtLeastIceCreamSandwich() {
        return true;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static boolean isAtLeastIceCreamSandwichMr1() {
        // This is the first check that compares SDK_INT: a device reporting 14 gets false, and one
        // reporting 15 gets true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT)
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAtLeastL() {
        // The Lollipop check and the ones after it are named by the release letter rather than the
        // full codename.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static boolean isAtLeastLMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S_V2)
    public static boolean isAtLeastSV2() {
        // S and S_V2 are separate levels, so a device at exactly S gets true from isAtLeastS but
        // false here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU, codename = "UpsideDownCake")
    public static boolean isAtLeastU() {
        // Returns false straight away below TIRAMISU, so BuildCompat.l is consulted only on
        // TIRAMISU or newer. The annotation names TIRAMISU plus the UpsideDownCake codename rather
        // than the UPSIDE_DOWN_CAKE constant.
        return !isAtLeastT() ? false : BuildCompat.l();
    }

    @a_2
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, codename = "VanillaIceCream")
    public static boolean isAtLeastV() {
        // Chains through isAtLeastU, so any device that fails the U check, and therefore any
        // device below TIRAMISU, returns false without calling BuildCompat.isAtLeastV.
        return !isAtLeastU() ? false : BuildCompat.isAtLeastV();
    }
}
