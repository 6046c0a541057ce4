package dorvebex;

import androidx.annotation.NonNull;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents one value action handler.
 *
 * If result is success, You should {@code return}
 * value {@code T}.
 *
 * If result is failure, you must throw a {@link CallbackException}.
 *
 * @see ActionResult#isSuccess()
 * @see ActionResult#getData()
 * @see ActionResult#getException()
 *
 * Here is an example of handling ValueData:
 * <pre><code>
 * class MySumHandler extends ValueActionHandler<Integer> {
 *   {@code @Override}
 *   public Integer execute(ActionParams param, Callback callback) throws CallbackException {
 *     // use param got as object and callback
 *
 *     return valueA + valueB;
 *   }
 * }
 * </code></pre>
 *
 * @param <T> Type of value to handle
 *
 * @see ActionHandler
 */
public abstract class ValueActionHandler<T> extends BaseActionHandler {

    /**
     * Returning null gives a success result with no data.
     */
    public abstract @Nullable
    T execute(@Nullable ActionParams param, @Nullable Callback callback) throws CallbackException;

    @Override
    public @NonNull
    ActionResult handle(final @Nullable ActionParams param, final @Nullable Callback callback) {
        try {
            @Nullable UnityData data = null;
            Map<String, Object> dataMap = null;

            final T value = execute(param, callback);
            if (value != null) {
                // Wraps a non-null value as {"value": value}; for example 5 gives {"value":5}.
                dataMap = new HashMap<>();
                dataMap.put("value", value);
            }

            if (dataMap != null) {
                data = new UnityData(dataMap);
            }
            // A null value yields a success with null data, so its JSON is an empty object.
            return new ActionResult(data);
        } catch (CallbackException e) {
            return new ActionResult(e);
        }
    }
}
