/*
 * Declares read accessors for a key template and key data, each with a presence check.
 */
package tink.keyproto;

public interface TinkKeyOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  boolean hasKeyTemplate();
  KeyTemplate getKeyTemplate();

  boolean hasKeyData();
  KeyData getKeyData();
}
