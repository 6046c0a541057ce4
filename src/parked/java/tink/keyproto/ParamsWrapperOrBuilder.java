/*
 * Read accessors shared by ParamsWrapper and its Builder for the optional params field.
 */
package tink.keyproto;

public interface ParamsWrapperOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  boolean hasParams();
  Params getParams();
}
