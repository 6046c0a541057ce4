package authlistener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Told when the auth token changes (login).
 */
public interface ExtendedAuthListener {
    void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String lastAuthProvider, @Nullable String userType);
}
