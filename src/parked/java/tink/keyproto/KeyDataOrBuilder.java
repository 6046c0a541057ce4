/*
 * Declares read accessors for key data: version, presence-checked params and the raw key value
 * bytes.
 */
package tink.keyproto;

public interface KeyDataOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  int getVersion();

  boolean hasParams();
  KeyParams getParams();

  com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue();
}
