/*
 * Declares read access to a Value list, a per-index Value lookup and an int.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.List;

public interface z1_2 extends j2_2 {

  List<Value> L2();

  Value k3(int index);

  int f3();
}
