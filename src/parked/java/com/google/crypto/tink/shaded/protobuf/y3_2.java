/*
 * Declares read accessors for a name and ByteString, indexed Field, w2_2 and string lists, several
 * ints, a Syntax, a k3_2 and a boolean.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface y3_2 extends j2_2 {

  ByteString F2(int index);

  int O2();

  String P1(int index);

  k3_2 Q();

  boolean V();

  int e0();

  String getName();

  Field i1(int index);

  ByteString k();

  int n();

  List<w2_2> o();

  w2_2 p(int index);

  Syntax r();

  int w();

  List<Field> y1();

  List<String> z0();
}
