package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

/**
 * Represents no value action handler.
 *
 * If result is success, You should not {@code return}
 * a value.
 *
 * If result is failure, you must throw a {@link CallbackException}.
 *
 * @see ActionResult#isSuccess()
 * @see ActionResult#getData()
 * @see ActionResult#getException()
 *
 * Here is an example of handling void:
 * <pre><code>
 * class MyLoginHandler extends VoidActionHandler {
 *   {@code @Override}
 *   public void execute(ActionParams param, Callback callback) throws CallbackException {
 *     // use param got as object and callback
 *   }
 * }
 * </code></pre>
 *
 * @see ActionHandler
 */
public abstract class VoidActionHandler extends BaseActionHandler {

    /**
     * Throw CallbackException to fail; returning normally counts as success.
     */
    public abstract void execute(@Nullable ActionParams param, @Nullable Callback callback) throws CallbackException;

    @Override
    public @NonNull
    ActionResult handle(final @Nullable ActionParams param, final @Nullable Callback callback) {

        try {
            execute(param, callback);
            // Uses the shared EMPTY data so success serialises with an empty data object, unlike a
            // null-data success.
            return new ActionResult(UnityData.EMPTY);
        } catch (CallbackException e) {
            return new ActionResult(e);
        }
    }
}
