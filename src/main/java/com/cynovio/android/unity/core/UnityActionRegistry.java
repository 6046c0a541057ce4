package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The actions that the modules register, by their URI; a later action with the same URI replaces
 * the earlier one.
 */
public class UnityActionRegistry {

    /**
     * A concurrent map, so modules can register while Unity looks actions up. The key is the
     * action URI's toString().
     */
    public static final Map<String, UnityAction> actions = new ConcurrentHashMap<>();

    public static void registerAction(@NonNull UnityAction action) {
        // Registering a second action with the same URI string silently replaces the first.
        actions.put(action.getUri().toString(), action);
    }

    /**
     * The action whose URI matches the request's, with the request's path variables set, or null.
     * The actions' URIs keep their literal segments in lower case, so the request's URI is matched
     * in lower case too; the variables keep the request's own case.
     */
    @Nullable
    public static UnityAction findAction(@NonNull CynoVioUnityRequest request) {
        String uri = request.getUri();
        // The map gives no iteration order. If two patterns match one URI, which action wins is
        // not fixed.
        for (UnityAction action : actions.values()) {
            // Only the copy used for matching is lower-cased.
            if (action.getUri().isMatch(uri.toLowerCase())) {
                // The variables are read from the original URI, so their values keep the case
                // Unity sent.
                request.pathVariables = action.getUri().getPathVariables(uri);
                return action;
            }
        }
        return null;
    }
}
