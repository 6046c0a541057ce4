/*
 * Immutable pairing of a non-null string key with an int count, exposed through final fields and
 * matching getters.
 */
package app.pairs;

import androidx.annotation.NonNull;

public final class KeyCount {

    public final String key;

    public final int count;

    public KeyCount(@NonNull String key, int count) {
        this.key = key;
        this.count = count;
    }

    public String getKey() {
        return this.key;
    }

    public int getCount() {
        return this.count;
    }
}
