/*
 * Interface through which an encoder writes an object's fields and values. Each method returns an
 * ObjectEncoderContext, which lets calls be chained. Fields are identified by a FieldDescriptor
 * or, in the deprecated methods, by a plain name string. Every method may throw IOException.
 */
package encoding;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Context for encoding the fields and values of an object.
 *
 * @see ValueEncoderContext
 */
@SuppressWarnings("WeakerAccess")
public interface ObjectEncoderContext {
    @NonNull
    ObjectEncoderContext addNullField(@NonNull FieldDescriptor descriptor) throws IOException;

    @NonNull
    ObjectEncoderContext addLongField(@NonNull FieldDescriptor descriptor, long value) throws IOException;

    @NonNull
    ObjectEncoderContext addIntField(@NonNull FieldDescriptor descriptor, int value) throws IOException;

    /**
     * Takes a nullable value of any type, unlike the primitive variants, which each take one fixed
     * type.
     */
    @NonNull
    ObjectEncoderContext addObjectField(@NonNull FieldDescriptor descriptor, @Nullable Object value) throws IOException;

    @NonNull
    ObjectEncoderContext addFloatField(@NonNull FieldDescriptor descriptor, float value) throws IOException;

    @NonNull
    ObjectEncoderContext addDoubleField(@NonNull FieldDescriptor descriptor, double value) throws IOException;

    @NonNull
    ObjectEncoderContext addBooleanField(@NonNull FieldDescriptor descriptor, boolean value) throws IOException;

    /**
     * Unlike the add*Field methods, this method takes no descriptor and writes a bare value.
     */
    @NonNull
    ObjectEncoderContext encodeValue(@Nullable Object value) throws IOException;

    @NonNull
    ObjectEncoderContext addStringValue(@NonNull String value) throws IOException;

    /**
     * The deprecated by-name variants mirror the descriptor-based ones but identify the field by a
     * string; none of them takes a float.
     */
    @Deprecated
    @NonNull
    ObjectEncoderContext addLongByName(@NonNull String name, long value) throws IOException;

    @Deprecated
    @NonNull
    ObjectEncoderContext addIntByName(@NonNull String name, int value) throws IOException;

    @Deprecated
    @NonNull
    ObjectEncoderContext addBooleanByName(@NonNull String name, boolean value) throws IOException;

    @Deprecated
    @NonNull
    ObjectEncoderContext addObjectByName(@NonNull String name, @Nullable Object value) throws IOException;

    @Deprecated
    @NonNull
    ObjectEncoderContext addDoubleByName(@NonNull String name, double value) throws IOException;
}
