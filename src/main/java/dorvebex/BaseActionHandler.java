package dorvebex;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

/**
 * Base action handler
 *
 * @see ActionHandler
 */
public abstract class BaseActionHandler implements ActionHandler {
    public @NonNull
    Activity getActivity() throws CallbackException {
        // Every failure to reach the activity becomes a CallbackException with DEVELOPER_ERROR.
        final @Nullable Activity activity;
        try {
            activity = UnityPlayerBridge.getCurrentActivity();
        } catch (Exception e) {
            throw Errors2.fromThrowable(e);
        }

        if (activity == null) {
            throw Errors2.fromMessage("Activity is null.");
        }

        return activity;
    }
}
