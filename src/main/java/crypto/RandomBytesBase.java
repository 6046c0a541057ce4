package crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a random IV that leads the encrypted bytes. The key must be 16, 24
 * or 32 bytes long; any failure gives null.
 */
public class RandomBytesBase {

   public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
   public static final int IV_SIZE = 16;

   public static @Nullable byte[] encrypt(@NonNull byte[] data, @NonNull byte[] key) {
      try {
         byte[] iv = new byte[IV_SIZE];
         // A fresh IV each call, so the same data encrypts differently each time.
         new SecureRandom().nextBytes(iv);
         Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
         byte[] encrypted = cipher.doFinal(data);
         // The IV comes first: 20 bytes of data give 16 + 32 = 48 bytes.
         byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
         System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
         return result;
      } catch (GeneralSecurityException | IllegalArgumentException e) {
         return null;
      }
   }

   public static @Nullable byte[] decrypt(@NonNull byte[] data, @NonNull byte[] key) {
      // Data of 16 bytes or fewer has no ciphertext after the IV.
      if (data.length <= IV_SIZE) {
         return null;
      }
      try {
         Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_SIZE));
         return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
      } catch (GeneralSecurityException | IllegalArgumentException e) {
         // A wrong key or damaged data fails here, mostly on padding, and gives null.
         return null;
      }
   }

   /** Fresh random bytes from SecureRandom, e.g. a new key. */
   public static @NonNull byte[] randomBytes(int size) {
      byte[] bytes = new byte[size];
      new SecureRandom().nextBytes(bytes);
      return bytes;
   }
}
