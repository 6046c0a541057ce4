package push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gets the result of a token unregistration with the token that was unregistered.
 */
public interface UnregisterTokenListener {

    /**
     * token is the token that was unregistered, and it may be null.
     */
    void onResult(@NonNull PushResult result, @Nullable String token);
}
