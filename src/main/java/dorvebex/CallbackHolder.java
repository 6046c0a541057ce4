/*
 * Carries a single Callback through an Android Bundle under the "callback" key, so a request can
 * travel in intent extras and be restored on the receiving side.
 */
package dorvebex;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Activity intent parameter's {@link Callback} holder
 */
public class CallbackHolder {

    public static final @NonNull String CALLBACK_KEY = "callback";
    public final @Nullable
    Callback callback;

    public CallbackHolder(final @Nullable Callback callback) {
        this.callback = callback;
    }

    public CallbackHolder(final @Nullable Bundle bundle) {
        // A null bundle, or one without the key, gives a null callback; a stored value that is not
        // a Callback fails the cast.
        this.callback = bundle != null ? (Callback) bundle.getParcelable(CALLBACK_KEY) : null;
    }

    public @Nullable Callback getCallback() {
        return callback;
    }

    @Keep
    public @NonNull Bundle toBundle() {
        final Bundle bundle = new Bundle();
        // A null callback is stored as is, so reading it back yields null.
        bundle.putParcelable(CALLBACK_KEY, callback);
        return bundle;
    }
}
