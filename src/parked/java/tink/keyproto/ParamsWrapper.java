/*
 * Holds one optional Params message and connects it to the protobuf lite runtime. The message
 * stores params_ itself, and its Builder implements the same read interface and forwards every
 * get, set, merge and clear to the instance it wraps. Every static parseFrom and
 * parseDelimitedFrom overload starts from DEFAULT_INSTANCE. dynamicMethod answers the runtime's
 * requests for new instances, builders, field metadata, the default instance and a lazily created
 * shared parser.
 */
package tink.keyproto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

public final class ParamsWrapper extends
    GeneratedMessageLite<
        ParamsWrapper, ParamsWrapper.Builder> implements
    ParamsWrapperOrBuilder {
  public ParamsWrapper() {
  }
  /**
   * Field number 1 identifies params on the wire; the Java name params_ is what BUILD_MESSAGE_INFO
   * refers to.
   */
  public static final int PARAMS_FIELD_NUMBER = 1;
  /**
   * Null means unset: hasParams tests exactly this, and getParams substitutes
   * Params.getDefaultInstance(), so readers never receive null.
   */
  private Params params_;
  @Override
  public boolean hasParams() {
    return params_ != null;
  }
  @Override
  public Params getParams() {
    return params_ == null ? Params.getDefaultInstance() : params_;
  }
  public final void setParams(Params value) {
    // Calling getClass on the argument throws NullPointerException for null before params_
    // changes, so a null can never be stored and then read back as unset.
    value.getClass();
    params_ = value;
    
  }
  /**
   * Merges into the current params unless they are unset or the shared default.
   */
  @SuppressWarnings("ReferenceEquality")
  public final void mergeParams(Params value) {
    value.getClass();
    // Reference comparison: only the shared default object itself counts as empty, so a separately
    // built Params holding all default values still goes through the merge branch.
    if (params_ != null &&
        params_ != Params.getDefaultInstance()) {
      // A builder is made from params_ with Params.newBuilder, value is passed to b4, and what D2
      // returns replaces params_.
      params_ =
        Params.newBuilder(params_).b4(value).D2();
    } else {
      // With nothing to merge into, value is stored as it is; for example, after clearParams,
      // mergeParams(p) leaves getParams() returning p itself.
      params_ = value;
    }
    
  }
  /**
   * Going back to null makes hasParams false and getParams fall back to the default Params.
   */
  public final void clearParams() {  params_ = null;
    
  }

  /**
   * Each parse overload hands DEFAULT_INSTANCE and the input to a GeneratedMessageLite static
   * helper; the overloads that take an ExtensionRegistryLite pass it along, and bad input surfaces
   * as the declared exception.
   */
  public static ParamsWrapper parseFrom(
      com.google.crypto.tink.shaded.protobuf.ByteString data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.m4(DEFAULT_INSTANCE, data);
  }
  public static ParamsWrapper parseFrom(
      com.google.crypto.tink.shaded.protobuf.ByteString data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.n4(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ParamsWrapper parseFrom(byte[] data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.u4(DEFAULT_INSTANCE, data);
  }
  public static ParamsWrapper parseFrom(
      byte[] data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.v4(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ParamsWrapper parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.k4(DEFAULT_INSTANCE, input);
  }
  public static ParamsWrapper parseFrom(
      java.io.InputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.l4(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ParamsWrapper parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.q4(DEFAULT_INSTANCE, input);
  }
  public static ParamsWrapper parseDelimitedFrom(
      java.io.InputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.r4(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ParamsWrapper parseFrom(
      com.google.crypto.tink.shaded.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.o4(DEFAULT_INSTANCE, input);
  }
  public static ParamsWrapper parseFrom(
      com.google.crypto.tink.shaded.protobuf.CodedInputStream input,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.p4(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ParamsWrapper parseFrom(java.nio.ByteBuffer data)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.s4(DEFAULT_INSTANCE, data);
  }
  public static ParamsWrapper parseFrom(
      java.nio.ByteBuffer data,
      com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
    return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.t4(DEFAULT_INSTANCE, data, extensionRegistry);
  }


  /**
   * Both factories go through DEFAULT_INSTANCE; the prototype form starts the builder from that
   * message's field values.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.A3();
  }
  public static Builder newBuilder(ParamsWrapper prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Wraps one message instance; every mutator calls W3 before it changes instance, then returns
   * this so calls can be chained.
   */
  public static final class Builder extends
      com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
        ParamsWrapper, Builder> implements
      ParamsWrapperOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasParams() {
      return instance.hasParams();
    }
    @Override
    public Params getParams() {
      return instance.getParams();
    }
    public Builder setParams(Params value) {
      W3();
      instance.setParams(value);
      return this;
      }
    public Builder setParams(
        Params.Builder builderForValue) {
      W3();
      // Stores the message that builderForValue.q() returns, and passes it through the same null
      // check as the plain setter.
      instance.setParams(builderForValue.q());
      return this;
    }
    public Builder mergeParams(Params value) {
      W3();
      instance.mergeParams(value);
      return this;
    }
    public Builder clearParams() {  W3();
      instance.clearParams();
      return this;
    }
  }
  @SuppressWarnings("unchecked")
  @Override
  public final Object dynamicMethod(com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method, Object o1, Object o2) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ParamsWrapper();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          // Field metadata names the backing field by its Java name, so renaming params_ means
          // changing this string as well.
          Object[] objects = new Object[] {
            "params_",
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
        // Double-checked locking: the volatile PARSER is read once without a lock, and the class
        // lock is taken only while it is still null, so concurrent first callers create and
        // publish a single parser.
        com.google.crypto.tink.shaded.protobuf.Parser<ParamsWrapper> parser = PARSER;
        if (parser == null) {
          synchronized (ParamsWrapper.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ParamsWrapper>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      // Always answers 1, so the message is reported initialized without any field check, and the
      // SET request below is ignored.
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final ParamsWrapper DEFAULT_INSTANCE;
  static {
    // Creating and registering the default when the class loads means DEFAULT_INSTANCE exists
    // before any parse, builder or GET_DEFAULT_INSTANCE call uses it.
    ParamsWrapper defaultInstance = new ParamsWrapper();
    DEFAULT_INSTANCE = defaultInstance;
    registerDefaultInstance(
      ParamsWrapper.class, defaultInstance);
  }

  public static ParamsWrapper getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.crypto.tink.shaded.protobuf.Parser<ParamsWrapper> PARSER;

  /**
   * getParserForType leads to the GET_PARSER branch above, so this returns the same cached parser.
   */
  public static com.google.crypto.tink.shaded.protobuf.Parser<ParamsWrapper> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
