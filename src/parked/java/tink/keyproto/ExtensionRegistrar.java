/*
 * Gives callers a registerAll entry point that takes an extension registry and adds nothing to it.
 */
package tink.keyproto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

public final class ExtensionRegistrar {
  public static void registerAll(ExtensionRegistryLite registry) {
  }
}
