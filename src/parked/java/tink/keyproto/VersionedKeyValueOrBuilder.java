/*
 * Read accessors shared by VersionedKeyValue and its Builder for the version and key value bytes.
 */
package tink.keyproto;

public interface VersionedKeyValueOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  int getVersion();

  com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue();
}
