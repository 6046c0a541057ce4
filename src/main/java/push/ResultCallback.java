/*
 * Callback for PushInstance.requestToken that receives a PushResult and a possibly null
 * RegisteredToken.
 */
package push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public interface ResultCallback {

    void onResult(@NonNull PushResult pushResult, @Nullable RegisteredToken iapResponse);
}
