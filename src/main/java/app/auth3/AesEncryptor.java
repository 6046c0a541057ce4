/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns lowercase hex. The UTF-8
 * bytes of a caller-supplied string serve directly as the key. Each call draws a fresh random
 * 16-byte IV and puts its hex before the ciphertext hex, so a reader splits the output after the
 * first 32 characters.
 */
package app.auth3;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    public static String encrypt(String str, String secretKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        byte[] textBytes = str.getBytes(StandardCharsets.UTF_8);
        SecureRandom random = new SecureRandom();
        // Sixteen bytes matches the AES block size, which CBC requires for its IV.
        byte[] ivBytes = new byte[16];
        random.nextBytes(ivBytes);

        // AES accepts only 16, 24 or 32 key bytes, or cipher.init throws InvalidKeyException.
        // Multi-byte UTF-8 characters count as more than one byte.
        byte[] mSecretKey = secretKey.getBytes(StandardCharsets.UTF_8);

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(mSecretKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Output is the hex IV followed by the hex ciphertext
        return toHex(ivBytes) + toHex(cipher.doFinal(textBytes));
    }

    public static String toHex(byte[] length) {
        int radix = 16;
        int unSignedBit = 256;

        StringBuilder stringBuilder = new StringBuilder();
        for (byte bytes : length) {
            // Adding 256 forces three hex digits so a leading zero survives, and substring(1)
            // drops the extra digit. For example, byte 0x0A gives 10+256=266, which is "10a" and
            // trims to "0a".
            stringBuilder.append(Integer.toString((bytes & 0xFF) + unSignedBit, radix).substring(1));
        }
        return stringBuilder.toString();
    }
}
