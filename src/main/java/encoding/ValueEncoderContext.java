/*
 * Counterpart of ObjectEncoderContext for a single unnamed value: each method takes only the
 * value, with no field descriptor, and returns a ValueEncoderContext so calls can be chained.
 */
package encoding;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Context for encoding standalone primitive values.
 */
@SuppressWarnings("WeakerAccess")
public interface ValueEncoderContext {
    @NonNull
    ValueEncoderContext add(int value) throws IOException;

    @NonNull
    ValueEncoderContext addDouble(double value) throws IOException;

    @NonNull
    ValueEncoderContext addFloat(float value) throws IOException;

    @NonNull
    ValueEncoderContext addLong(long value) throws IOException;

    @NonNull
    ValueEncoderContext addBoolean(boolean value) throws IOException;

    @NonNull
    ValueEncoderContext addBytes(@NonNull byte[] value) throws IOException;

    /**
     * Only addString accepts a nullable argument; addBytes requires a non-null array.
     */
    @NonNull
    ValueEncoderContext addString(@Nullable String value) throws IOException;
}
