package com.pridalio.android.gamebase.error;

import com.pridalio.android.gamebase.result.GamebaseUtility;

/**
 * Release stage names; the checks ignore case, so "Alpha" and "ALPHA" both count as alpha.
 */
public final class ReleaseStage {
    public static final String ALPHA = "alpha";
    public static final String BETA = "beta";
    public static final String REAL = "real";

    /**
     * check alpha build type
     */
    public static boolean isAlpha(String releaseStage){
        // releaseStage must not be null, because the method is called on it; the same holds for
        // isBeta and isReal.
        return releaseStage.equalsIgnoreCase(ALPHA);
    }

    /**
     * check beta build type
     */
    public static boolean isBeta(String releaseStage){
        return releaseStage.equalsIgnoreCase(BETA);
    }

    /**
     * check real build type
     */
    public static boolean isReal(String releaseStage){
        return releaseStage.equalsIgnoreCase(REAL);
    }

    /**
     * check the value against the static string values declared in this class
     */
    public static boolean matchesClassName(String targetClassName) {
        // True when targetClassName equals the value of one of the static String fields of this
        // class.
        return (GamebaseUtility.hasStaticStringValue(ReleaseStage.class.getName(), targetClassName));
    }
}
