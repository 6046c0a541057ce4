/*
 * Declares a one-method callback that receives a non-null string result.
 */
package app.callbacks2;

import androidx.annotation.NonNull;

public interface StringCallback {
    void onResult(@NonNull String result);
}
