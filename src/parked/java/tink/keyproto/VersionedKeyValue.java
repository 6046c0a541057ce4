/*
 * Holds an int version and a bytes key value and connects them to the protobuf lite runtime. The
 * message stores both fields itself. Its Builder implements the same read interface and forwards
 * every get, set and clear to the instance it wraps. Every static parse overload starts from
 * DEFAULT_INSTANCE. dynamicMethod answers the runtime's requests for instances, builders, field
 * metadata, the default and a lazily created shared parser.
 */
package tink.keyproto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class VersionedKeyValue extends
    GeneratedMessageLite<
        VersionedKeyValue, VersionedKeyValue.Builder> implements
    VersionedKeyValueOrBuilder {
  /**
   * Starts keyValue_ at ByteString.EMPTY so the bytes field is never null, even before a setter
   * runs; the default instance is built by this same constructor.
   */
  public VersionedKeyValue() {
    keyValue_ = com.google.crypto.tink.shaded.protobuf.ByteString.EMPTY;
  }
  /**
   * Field number 1 on the wire. There is no hasVersion, so a version of 0 cannot be told apart
   * from one that was never set.
   */
  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;
  @Override
  public int getVersion() {
    return version_;
  }
  /**
   * Any int is accepted, negatives included; nothing here checks the range.
   */
  public final void setVersion(int value) {
    
    version_ = value;
  }
  /**
   * Zero matches what a freshly constructed instance holds.
   */
  public final void clearVersion() {
    
    version_ = 0;
  }

  /**
   * Field number 2 on the wire.
   */
  public static final int KEY_VALUE_FIELD_NUMBER = 2;
  private com.google.crypto.tink.shaded.protobuf.ByteString keyValue_;
  @Override
  public com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue() {
    return keyValue_;
  }
  public final void setKeyValue(com.google.crypto.tink.shaded.protobuf.ByteString value) {
    // getClass throws NullPointerException on a null argument before keyValue_ changes, which
    // keeps the never-null rule.
    value.getClass();
  
    keyValue_ = value;
  }
  public final void clearKeyValue() {

    // Takes the default instance's bytes, which its constructor set to ByteString.EMPTY, so
    // getKeyValue returns empty bytes, not null, after clearing.
    keyValue_ = getDefaultInstance().getKeyValue();
  }

  /**
   * Each parse overload hands DEFAULT_INSTANCE and the input to a GeneratedMessageLite static
   * helper; the overloads that take an ExtensionRegistryLite pass it along, and bad input surfaces
   * as the declared exception.
   */
  public static VersionedKeyValue parseFrom(
      com.google.crypto.tink.shaded.protobuf.ByteString data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.m4(DEFAULT_INSTANCE, data);
  }
  public static VersionedKeyValue parseFrom(
      com.google.crypto.tink.shaded.protobuf.ByteString data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.n4(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedKeyValue parseFrom(byte[] data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.u4(DEFAULT_INSTANCE, data);
  }
  public static VersionedKeyValue parseFrom(
      byte[] data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.v4(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedKeyValue parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.k4(DEFAULT_INSTANCE, input);
  }
  public static VersionedKeyValue parseFrom(
      java.io.InputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.l4(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedKeyValue parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.q4(DEFAULT_INSTANCE, input);
  }
  public static VersionedKeyValue parseDelimitedFrom(
      java.io.InputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.r4(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedKeyValue parseFrom(
      com.google.crypto.tink.shaded.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.o4(DEFAULT_INSTANCE, input);
  }
  public static VersionedKeyValue parseFrom(
      com.google.crypto.tink.shaded.protobuf.CodedInputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.p4(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static VersionedKeyValue parseFrom(java.nio.ByteBuffer data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.s4(DEFAULT_INSTANCE, data);
  }
  public static VersionedKeyValue parseFrom(
      java.nio.ByteBuffer data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.t4(DEFAULT_INSTANCE, data, extensionRegistry);
  }


  /**
   * Both factories go through DEFAULT_INSTANCE; the prototype form starts the builder from that
   * message's version and key value.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.A3();
  }
  public static Builder newBuilder(VersionedKeyValue prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Wraps one message instance; every mutator calls W3 before it changes instance, then returns
   * this so calls such as setVersion(1).setKeyValue(bytes) can be chained.
   */
  public static final class Builder extends
      com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
        VersionedKeyValue, Builder> implements
      VersionedKeyValueOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getVersion() {
      return instance.getVersion();
    }
    public Builder setVersion(int value) {
      W3();
      instance.setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      W3();
      instance.clearVersion();
      return this;
    }

    @Override
    public com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue() {
      return instance.getKeyValue();
    }
    public Builder setKeyValue(com.google.crypto.tink.shaded.protobuf.ByteString value) {
      W3();
      instance.setKeyValue(value);
      return this;
    }
    public Builder clearKeyValue() {
      W3();
      instance.clearKeyValue();
      return this;
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object o1, Object o2) {
    // The lite runtime calls this with a MethodToInvoke; any kind the switch does not handle ends
    // in UnsupportedOperationException.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new VersionedKeyValue();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          // Lists version_ then keyValue_, in the same order as their field numbers 1 and 2; the
          // strings must match the Java field names, so renaming a field means editing this array.
          Object[] objects = new Object[] {
            "version_",
            "keyValue_",
          };
          String info =
              "";
          return newMessageInfo(
              DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER: the lock is taken only while it is still
        // null, so concurrent first callers end up sharing one parser.
        com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValue> parser = PARSER;
        if (parser == null) {
          synchronized (VersionedKeyValue.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<VersionedKeyValue>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      // Always answers 1, so the message counts as initialized without any field check, and the
      // SET request below is ignored.
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final VersionedKeyValue DEFAULT_INSTANCE;
  static {
    // Registering the default when the class loads means DEFAULT_INSTANCE exists before any parse,
    // builder, clearKeyValue or GET_DEFAULT_INSTANCE call uses it.
    VersionedKeyValue defaultInstance = new VersionedKeyValue();
    DEFAULT_INSTANCE = defaultInstance;
    registerDefaultInstance(
      VersionedKeyValue.class, defaultInstance);
  }

  public static VersionedKeyValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValue> PARSER;

  /**
   * getParserForType leads to the GET_PARSER branch, which returns the cached parser.
   */
  public static com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValue> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
