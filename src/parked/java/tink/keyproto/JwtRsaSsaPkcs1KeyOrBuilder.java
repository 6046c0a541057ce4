/*
 * Declares read accessors for a JWT RSA PKCS1 key: version, algorithm, modulus size, public
 * exponent and modulus bytes, whether a custom kid is present, and its kid strategy.
 */
package tink.keyproto;

import com.google.crypto.tink.proto.JwtRsaSsaPkcs1Algorithm;

public interface JwtRsaSsaPkcs1KeyOrBuilder extends
    com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

  int getVersion();

  JwtRsaSsaPkcs1Algorithm getAlgorithm();

  int getModulusSizeInBits();

  com.google.crypto.tink.shaded.protobuf.ByteString getPublicExponent();

  com.google.crypto.tink.shaded.protobuf.ByteString getModulus();

  boolean hasCustomKid();

  public JwtRsaSsaPkcs1Params.KidStrategy getKidStrategy();
}
