/*
 * Lets a value encoder write exactly one value for a field by delegating to
 * ProtobufDataEncoderContext. prepare sets the target field and inline flag and clears the used
 * flag; each add method then calls ensureNotEncoded and forwards the value with that field and
 * flag. A second add before the next prepare throws EncodingException, so one instance can be
 * reused field after field only if prepare runs between them.
 */
package app.encoding;

import androidx.annotation.NonNull;

import annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.ProtobufDataEncoderContext;

import java.io.IOException;

import encoding.FieldDescriptor;
import encoding.ValueEncoderContext;

/**
 * base proto value encoder model
 *
 */
public class ProtoValueEncoderContext implements ValueEncoderContext {

    public final ProtobufDataEncoderContext protoEncoder;

    /**
     * These three are reset by prepare; before the first prepare, fieldDescriptor is null.
     */
    public FieldDescriptor fieldDescriptor;
    public boolean valueAdded = false;
    public boolean inline = false;

    public ProtoValueEncoderContext(ProtobufDataEncoderContext protoEncoder) {
        this.protoEncoder = protoEncoder;
    }

    // 값 추가(String)
    @Override
    @NonNull
    public ValueEncoderContext addString(@Nullable String value) throws IOException {
        // The flag is set before the write, so a failed write still counts as the one value for
        // this field.
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(int)
    @Override
    @NonNull
    public ValueEncoderContext add(int value) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(long)
    @Override
    @NonNull
    public ValueEncoderContext addLong(long value) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(boolean)
    @Override
    @NonNull
    public ValueEncoderContext addBoolean(boolean value) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(double)
    @Override
    @NonNull
    public ValueEncoderContext addDouble(double value) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(float)
    @Override
    @NonNull
    public ValueEncoderContext addFloat(float value) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, value, inline);
        return this;
    }

    // 값 추가(byte[])
    @Override
    @NonNull
    public ValueEncoderContext addBytes(@NonNull byte[] bytes) throws IOException {
        ensureNotEncoded();
        protoEncoder.add(fieldDescriptor, bytes, inline);
        return this;
    }

    // encoding 예외 처리
    public final void ensureNotEncoded() {
        if (valueAdded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        // Setting the flag here marks the slot used for whichever add method called in.
        valueAdded = true;
    }

    /**
     * Must run before each value; without it the next field's first add would throw.
     */
    public void prepare(FieldDescriptor field, boolean inLine) {
        this.valueAdded = false;
        this.fieldDescriptor = field;
        this.inline = inLine;
    }
}
