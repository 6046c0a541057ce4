package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;

import androidx.annotation.Nullable;

/**
 * Represents action handler.
 *
 * @see ActionResult#isSuccess()
 * @see ActionResult#getException()
 */
public interface ActionHandler {
    /**
     * Handles your action
     *
     * @param param  the parameters as object
     * @param callback the callback
     * @return result
     */
    @NonNull
    ActionResult handle(@Nullable ActionParams param, @Nullable Callback callback);
}
