package authlistener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;

import listener.AuthListener;

/**
 * Told when the auth token changes (login, logout).
 */
public interface ExtendedAuthListener extends AuthListener {
    /**
     * authToken is non-null, while lastAuthProvider and userType may be null.
     */
    void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String lastAuthProvider, @Nullable String userType);
}
