/*
 * Creates the push adapter by reflection, calling its single-String constructor with the JSON
 * configuration and returning it as a GamebaseToastPushable.
 */
package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.push.toastpush.PushAdapter;

public class PushProvider {
    /**
     * The push types whose adapters the SDK may load (read by GamebaseToastPush.getPushTypes).
     */
    public static final class Type {
        public static final String FCM = "FCM";
    }

    public static GamebaseToastPushable newToastPushable(@NonNull String jsonConfiguration) throws ReflectionException {
        try {
            return (GamebaseToastPushable) PushAdapter.class.getConstructor(String.class).newInstance(jsonConfiguration);
        } catch (Exception e) {
            // Any failure is rethrown as ReflectionException with the cause attached, including a
            // missing constructor, an exception inside the constructor, or a failed cast.
            throw new ReflectionException("Exception occurred from PushProvider.newToastPushable() : ", e);
        }
    }
}
