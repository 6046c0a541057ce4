/*
 * Turns a set of Scope objects into an array of their URI strings, in the set's iteration order,
 * after a null check on the set.
 */
package app.platform;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Scope;

import h7.a_2;
import app.util2.Preconditions;

import java.util.Set;

@a_2
public final class ScopeUtils {

    @a_2
    public static @NonNull String[] toScopeStrings(@NonNull Set<Scope> scopes) {
        Preconditions.checkNotNull(scopes, "scopes can't be null.");
        // Because the array is sized to the set, toArray fills it directly; an empty set gives an
        // empty result array.
        Scope[] scopeArray = scopes.toArray(new Scope[scopes.size()]);
        Preconditions.checkNotNull(scopeArray, "scopes can't be null.");
        String[] scopeStrings = new String[scopeArray.length];
        for (int i = 0; i < scopeArray.length; i++) {
            scopeStrings[i] = scopeArray[i].getScopeUri();
        }
        return scopeStrings;
    }
}
