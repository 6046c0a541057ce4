/*
 * Computes a keyed message authentication code with the standard javax.crypto Mac, defaulting to
 * HmacSHA256 and otherwise using any algorithm name the installed providers accept.
 */
package crypto;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hmac {

   public static final String ALGORITHM = "HmacSHA256";

   public static @NonNull byte[] hmacSha256(@NonNull byte[] message, @NonNull byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeyException {

        return hmacWithAlgorithm(ALGORITHM, message, keyBytes);
   }

   public static @NonNull byte[] hmacWithAlgorithm(@NonNull String algorithm,
                                                   @NonNull byte[] message,
                                                   @NonNull byte[] keyBytes)
            throws NoSuchAlgorithmException, InvalidKeyException {

        Mac mac = Mac.getInstance(algorithm);
        // The key spec is tagged with the same algorithm name as the Mac; SecretKeySpec rejects an
        // empty key array with IllegalArgumentException.
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
        mac.init(keySpec);
        // For HmacSHA256 the returned tag is always 32 bytes.
        return mac.doFinal(message);
   }

}
