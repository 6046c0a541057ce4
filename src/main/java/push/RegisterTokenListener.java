package push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gets the result of a token registration with the token as the server then holds it.
 */
public interface RegisterTokenListener {

    /**
     * token may be null, so check result before relying on it.
     */
    void onResult(@NonNull PushResult result, @Nullable RegisteredToken token);
}
