/*
 * Declares read accessors for a string list, an int, and per-index String and ByteString lookups.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface y0_2 extends j2_2 {

  List<String> G1();

  int X1();

  String m3(int index);

  ByteString s2(int index);
}
