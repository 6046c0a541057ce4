/*
 * Declares read accessors for a name, a ByteString, a boolean and an f_2 value.
 */
package com.google.crypto.tink.shaded.protobuf;

public interface x2_2 extends j2_2 {
  String getName();

  ByteString k();

  boolean S1();

  f_2 getValue();
}
