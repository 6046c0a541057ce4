package com.cynovio.android.unity.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dorvebex.UnityReflection;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * An action that Unity asks for by its URI. The registry hands it each request whose URI matches
 * {@link #getUri()}, and the action answers with a {@link NativeMessage}.
 */
public abstract class UnityAction {

    /**
     * The request that the action handles now, or handled last.
     */
    @Nullable
    public volatile CynoVioUnityRequest request;

    /**
     * Called only through handle(), under the action's lock.
     */
    @NonNull
    public abstract NativeMessage action(@NonNull CynoVioUnityRequest request);

    public abstract CynoVioUnityUri getUri();

    /**
     * Handles a request that matched the action's URI; one request at a time.
     */
    @NonNull
    public final synchronized NativeMessage handle(@NonNull CynoVioUnityRequest request) {
        // Set before action() runs, so getTransactionId() inside action() gives this request's id.
        this.request = request;
        return action(request);
    }

    /**
     * Unity's current activity, or null when Unity has none.
     */
    @Nullable
    public Activity getUnityActivity() {
        // This can be null, so callers must check the result before using it.
        return UnityReflection.getCurrentActivity();
    }

    /**
     * The transaction id of the request that the action handles ("" before the first one).
     */
    @NonNull
    public String getTransactionId() {
        // Read once into a local, so a concurrent handle() cannot swap the request between the
        // null check and the use.
        CynoVioUnityRequest request = this.request;
        return request != null ? request.getTransactionId() : "";
    }
}
