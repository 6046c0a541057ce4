package app.platform;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Scope;

import h7.a_2;
import m7.t_2;

import java.util.Set;

/**
 * Converts a set of Scope objects into their string forms.
 */
@a_2
public final class ScopeUtils {

    @a_2
    public static @NonNull String[] toScopeStrings(@NonNull Set<Scope> scopes) {
        t_2.s(scopes, "scopes can't be null.");
        // The output keeps the set's iteration order; an empty set yields an empty array.
        Scope[] scopeArray = scopes.toArray(new Scope[scopes.size()]);
        t_2.s(scopeArray, "scopes can't be null.");
        String[] scopeStrings = new String[scopeArray.length];
        for (int i = 0; i < scopeArray.length; i++) {
            scopeStrings[i] = scopeArray[i].x();
        }
        return scopeStrings;
    }
}
