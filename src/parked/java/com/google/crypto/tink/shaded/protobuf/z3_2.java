package com.google.crypto.tink.shaded.protobuf;

/**
 * Holds only a no-op registration hook and keeps no state.
 */
public final class z3_2 {
  /** Registers nothing; there are no extensions to add to {@code registry}. */
  public static void a(s0_2 registry) {}
}
