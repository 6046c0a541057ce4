/*
 * Declares read accessors for a version and presence-checked params data.
 */
package tink.keyproto;

public interface VersionedParamsOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  int getVersion();

  boolean hasParams();
  ParamsData getParams();
}
