package dorvebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;
import com.pridalio.android.ralbedor.RalbeDor;

import androidx.annotation.Nullable;

/**
 * Represents super class of action activity
 *
 * <p>
 * It forwards activity results to RalbeDor and reports the outcome to the callback of its request.
 */
public abstract class ActionActivity<T extends CallbackHolder> extends Activity {
    public static final String TAG = "UnityActionActivity";
    public @Nullable
    Callback callback;
    public boolean finished;

    @Override
    public void onCreate(final @Nullable Bundle bundle) {
        super.onCreate(bundle);

        // With no launching intent there is no request, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }

        // Subclasses build the request from the intent; a null request leaves no callback to
        // notify.
        final T request = createRequest();
        if (request != null) {
            this.callback = request.getCallback();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to RalbeDor so its own flows can finish.
        RalbeDor.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving without onSuccess or onException reports cancellation, so the caller always gets
        // exactly one outcome.
        if (!finished) {
            final @Nullable Callback callback = this.callback;
            if (callback != null) {
                callback.sendError(Errors2.CANCELED);
            }
        }
    }

    public @Nullable
    abstract T createRequest();

    /**
     * Method called when service failed.
     *
     * @param e the cause
     */
    public void onException(final @NonNull CallbackException e) {
        Logger2.log(TAG, "onException: " + e.toString());

        final @Nullable Callback callback = this.callback;
        if (callback != null) {
            callback.sendError(e);
        }

        // Set before finish so onDestroy does not also report cancellation.
        finished = true;
        finish();
    }

    /**
     * Method called when service succeeded.
     */
    public void onSuccess(final @Nullable UnityData data) {
        Logger2.log(TAG, "onSuccess: " + (data != null ? data.toString() : null));

        final @Nullable Callback callback = this.callback;
        if (callback != null) {
            callback.sendResult(data);
        }

        finished = true;
        finish();
    }

    /**
     * Reports success with no data.
     */
    public void onCancel() {
        // Cancellation is reported as success with null data, not as a failure.
        onSuccess(null);
    }
}
