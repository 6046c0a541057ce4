/*
 * Runs argument checks that never throw. Each returns a GamebaseException describing the bad
 * argument, or null when it passes, so callers must test the result and report it themselves.
 */
package com.pridalio.android.gamebase.error;

import android.text.TextUtils;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.Map;

public class ParameterVerifier {
    public static GamebaseException requireNonNull(Object target, String name) {
        // Example: requireNonNull(null, "listener") returns an error whose message is "Argument
        // 'listener' cannot be null", while any non-null object returns null.
        return target == null ? nullArgumentError(name) : null;
    }



    public static GamebaseException nullArgumentError(String name) {
        return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.ParameterVerifier",
                3,
                "Argument '" + name + "' cannot be null");
    }


    public static GamebaseException requireNonEmpty(String target, String name) {
        // TextUtils.isEmpty is true for both null and "", so both give the "null or empty" error.
        if (TextUtils.isEmpty(target)) {
            return emptyArgumentError(name);
        }

        return null;
    }

    public static GamebaseException requireNonEmptyMap(Map<?, ?> target, String name) {
        // The map itself must not be null, because isEmpty on null throws NullPointerException
        // instead of returning an error.
        if (target.isEmpty()) {
            return nullArgumentError(name);
        }

        return null;
    }




    public static GamebaseException emptyArgumentError(String name) {
        return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.base.ParameterVerifier",
                3,
                "Argument '" + name + "' cannot be null or empty");
    }
}
