/*
 * Declares a generic one-method test that takes a non-null input and returns a boolean.
 */
package app.platform;

import androidx.annotation.NonNull;

import h7.a_2;

@a_2
public interface Predicate<T> {
    @a_2
    boolean apply(@NonNull T input);
}
