/*
 * Decides whether debug logging is on from two inputs: a remote log policy read from launching
 * info and a local flag passed to onLogEnabledChanged. Each input stores its value and then calls
 * applyLogLevel, which combines them. The remote ON and OFF policies override the local flag,
 * while SDK defers to it.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

import app.launching2.AbstractLaunchingInfoListener;

import loglistener.BackgroundListener;

final class LogPolicyController extends AbstractLaunchingInfoListener implements BackgroundListener {

    public static final String logPrefix = "TCGB";
    public static final boolean defaultDebugLog = false;
    public final static String defaultPolicyName = "SDK";
    public final static LogPolicy defaultPolicy = LogPolicy.SDK;

    public boolean enableLog = false;
    public LogPolicy policy = defaultPolicy;
    public String reason = defaultPolicyName;
    public boolean logEnabled = false;

    public static void initLogPrefix() {
        Logger.setMessagePrefix("LogCat", logPrefix);
    }

    public final void applyLogLevel() {
        // Sets level 2 before the policy message is written; setLogEnabled then sets the final
        // level.
        Logger.setLogLevel(2);

        switch (policy) {
            case ON:
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" + policy.name() + "), and It is because " + reason);

                setLogEnabled(true);
                break;
            case OFF:
                // OFF falls through to default, so OFF and any other policy both turn logging off.
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" + policy.name() + "), and It is because " + reason);
            default:
                setLogEnabled(false);
                break;
            case SDK:
                Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy(" + policy.name() + "), and It is because " + reason + ". EnableLog would be " + (enableLog ? "ON by SDK" : "OFF by SDK"));

                setLogEnabled(enableLog);
                break;
        }
    }

    public final void setLogEnabled(boolean enabled) {
        // Enabled maps to level 2 and disabled to level 5.
        logEnabled = enabled;

        if (logEnabled) {
            Logger.setLogLevel(2);
        } else {
            Logger.setLogLevel(5);
        }
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        // A missing field, an AssertionError, or a name that is not a LogPolicy constant (valueOf
        // is case-sensitive) resets the policy to SDK. The reason keeps whatever was read before
        // the failure.
        try {
            String policyName = launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            reason = launchingInfo.getTcgbForceRemoteSettings().getLog().getReason();
            policy = LogPolicy.valueOf(policyName);
        } catch (AssertionError assertionError) {
            Logger.d("GamebaseLogger", "Failed to read policy: " + launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());

            policy = defaultPolicy;
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());

            policy = defaultPolicy;
        } catch (NullPointerException nullPointerException) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");

            policy = defaultPolicy;
        }

        // Reapplies the level even on failure, so SDK then follows the local flag.
        applyLogLevel();
    }

    @Override
    public void onLogEnabledChanged(boolean enabled) {
        enableLog = enabled;

        applyLogLevel();
    }
}
