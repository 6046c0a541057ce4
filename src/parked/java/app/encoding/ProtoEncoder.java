/*
 * Encodes objects to protobuf bytes through per-class encoders gathered by its Builder. The
 * Builder keeps one map of object encoders and one of value encoders, and registering a class in
 * one map removes it from the other, so each class has at most one encoder. build copies both maps
 * into a ProtoEncoder, and each encode call creates a new ProtobufDataEncoderContext over those
 * maps and the fallback encoder. Classes with no registered encoder reach the fallback, which by
 * default throws EncodingException.
 */
package app.encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.ProtobufDataEncoderContext;

import config.Configurator;
import config.EncoderConfig;

import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import encoding.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 등록한 Encoder를 적용하여 데이터를 인코딩한다.
 */
public class ProtoEncoder {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public ProtoEncoder(
            Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Encodes the {@code object} using encoder registered for {@code object}'s class.
     *
     * @param object the object to encode.
     * @throws IOException if writing to the os fails,
     * @throws EncodingException In case object's class has no encoding
     *                                       available
     */
    public void encode(@NonNull Object object, @NonNull OutputStream os) throws IOException {
        // A fresh context per call carries no encoding state from one object to the next.
        new ProtobufDataEncoderContext(os, objectEncoders, valueEncoders, fallbackEncoder)
                .encode(object);
    }

    /**
     * Encodes the {@code object} using encoder registered for {@code object}'s class.
     *
     * @param object the object to encode.
     * @throws EncodingException In case object's class has no encoding available
     */
    @NonNull
    public byte[] encodeToBytes(@NonNull Object object) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // An IOException is swallowed, so the result holds whatever bytes were written before it.
        try {
            encode(object, bos);
        } catch (IOException e) {
            /* ignored */
        }

        return bos.toByteArray();
    }

    /**
     * Collects the encoders used to build a {@link ProtoEncoder}.
     */
    public static final class Builder implements EncoderConfig<Builder> {

        public static final ObjectEncoder<Object> FALLBACK_ENCODER =
                (Object obj, ObjectEncoderContext ctx) -> {
                    encodeUnsupported(obj, ctx);
                };

        public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

        /**
         * Replaceable through setFallbackEncoder; it starts as the throwing default.
         */
        public ObjectEncoder<Object> fallbackEncoder = FALLBACK_ENCODER;

        public ProtoEncoder build() {
            // Copies the maps so registrations made on this builder afterwards do not change the
            // built encoder.
            return new ProtoEncoder(
                    new HashMap<>(objectEncoders),
                    new HashMap<>(valueEncoders),
                    fallbackEncoder);
        }

        @NonNull
        public Builder configure(@NonNull Configurator config) {
            // The configurator is handed this builder, so whatever it registers lands in the maps
            // here.
            config.configure(this);
            return this;
        }

        @Override
        @NonNull
        public <U> Builder registerEncoder(@NonNull Class<U> type,
                                           @NonNull ObjectEncoder<? super U> encoder) {
            // For example, registering an object encoder for a class that already had a value
            // encoder drops the value encoder, and registerValueEncoder does the reverse.
            this.objectEncoders.put(type, encoder);
            this.valueEncoders.remove(type);
            return this;
        }

        @Override
        @NonNull
        public <U> Builder registerValueEncoder(@NonNull Class<U> type,
                                                @NonNull ValueEncoder<? super U> encoder) {
            this.valueEncoders.put(type, encoder);
            this.objectEncoders.remove(type);
            return this;
        }

        @NonNull
        public Builder setFallbackEncoder(@NonNull ObjectEncoder<Object> fallbackEncoder) {
            this.fallbackEncoder = fallbackEncoder;
            return this;
        }

        public static void encodeUnsupported(Object obj, ObjectEncoderContext ctx)
                throws IOException {
            // getCanonicalName is null for anonymous and local classes, so the message can end in
            // null.
            throw new EncodingException("Couldn't find encoder for type "
                    + obj.getClass().getCanonicalName());
        }
    }
}
