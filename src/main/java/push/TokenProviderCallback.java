package push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gets the device token that a push provider handed out.
 */
public interface TokenProviderCallback {

    /**
     * token may be null, so check result before using it.
     */
    void onToken(@NonNull PushResult result, @Nullable String token);
}
