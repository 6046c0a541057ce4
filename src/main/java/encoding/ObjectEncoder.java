package encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encodes a value into a context.
 */
@SuppressWarnings("WeakerAccess")
public interface ObjectEncoder<TValue, TContext> {
    /**
     * Implementations write the value's fields or contents into the context; write failures
     * surface as IOException.
     */
    void encode(@NonNull TValue value, @NonNull TContext context) throws IOException;
}
