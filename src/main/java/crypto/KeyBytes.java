/*
 * Produces a fresh random key of KEY_SIZE through the inherited randomBytes helper.
 */
package crypto;

import androidx.annotation.Nullable;


public class KeyBytes extends RandomBytesBase {

   public static final int KEY_SIZE = 256;

   public static @Nullable byte[] newRandomKey() {

      return randomBytes(KEY_SIZE);
   }
}
