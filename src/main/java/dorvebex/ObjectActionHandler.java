package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

/**
 * Represents many params action handler.
 *
 * If result is success, You should {@code return}
 * {@link UnityData}.
 *
 * If result is failure, you must throw a {@link CallbackException}.
 *
 * @see ActionResult#isSuccess()
 * @see ActionResult#getData()
 * @see ActionResult#getException()
 *
 * Here is an example of handling ValueData:
 * <pre><code>
 * class MySumHandler extends ObjectActionHandler<MyData> {
 *   {@code @Override}
 *   public MyData execute(ActionParams param, Callback callback) throws CallbackException {
 *     // use param got as object and callback
 *
 *     return new MyData(valueA, valueB);
 *   }
 * }
 * class MyData extends UnityData {
 *   MyData(int a, int b) {
 *     put("int:a", a);
 *     put("int:b", b);
 *   }
 * }
 * </code></pre>
 *
 * @param <T> Type of value to handle
 *
 * @see ActionHandler
 * @see UnityData
 */
public abstract class ObjectActionHandler<T extends UnityData> extends BaseActionHandler {

    /**
     * Return the data to send back; returning null gives a success result with no data.
     */
    public abstract @Nullable
    T execute(@Nullable ActionParams param, @Nullable Callback callback) throws CallbackException;

    @Override
    public @NonNull
    ActionResult handle(final @Nullable ActionParams param, final @Nullable Callback callback) {

        // Only CallbackException becomes a failure result; other exceptions reach the caller.
        try {
            final T data = execute(param, callback);
            return new ActionResult(data);
        } catch (CallbackException e) {

            return new ActionResult(e);
        }
    }
}
