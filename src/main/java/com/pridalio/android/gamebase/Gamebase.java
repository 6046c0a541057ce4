package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * The SDK's static API for the game.
 */
public final class Gamebase {
    private Gamebase() {
    }

    /**
     * Initializes the SDK: checks the configuration, connects to the gateway and gets the launching
     * information, which the callback receives (or the error).
     */
    public static void initialize(@NonNull Activity activity,
                                  @NonNull GamebaseConfiguration configuration,
                                  @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
    }

    public static boolean isDebugMode() {
        return GamebaseSystemInfo.getInstance().isDebugMode();
    }

    @NonNull
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * Passes the host activity's results on to the launching popups (market, notice).
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LaunchingController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static final class Util {
        private Util() {
        }

        public static void showToast(Context context, String message, int duration) {
            SimpleToast.showToast(context, message, duration);
        }
    }
}
