package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.paycologin.auth.AuthSession;

/**
 * The payco login session kept in the app's preferences (com.pridalio.android.paycologin), on the
 * context that the SDK was initialized with.
 */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call, so AuthSession's context must be set before any
     * getter or setter runs.
     */
    private SharedPreferences preferences() {
        return AuthSession.getInstance().getContext()
                .getSharedPreferences("com.pridalio.android.paycologin", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key of the file: tokens, SDK version and user number alike.
     */
    public void clear() {
        preferences().edit().clear().apply();
    }

    public String getAccessToken() {
        // A value never set reads as the empty string.
        return preferences().getString("accessToken", "");
    }

    public void setAccessToken(String accessToken) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        preferences().edit().putString("accessToken", accessToken).apply();
    }

    public String getRefreshToken() {
        return preferences().getString("refreshToken", "");
    }

    public void setRefreshToken(String refreshToken) {
        preferences().edit().putString("refreshToken", refreshToken).apply();
    }

    public String getSdkVersion() {
        return preferences().getString("sdkVersion", "");
    }

    public void setSdkVersion(String sdkVersion) {
        preferences().edit().putString("sdkVersion", sdkVersion).apply();
    }

    public String getUserNo() {
        return preferences().getString("userNo", "");
    }

    public void setUserNo(String userNo) {
        preferences().edit().putString("userNo", userNo).apply();
    }
}
