/*
 * Computes message digests through the JDK MessageDigest API for a chosen algorithm name and wraps
 * the raw bytes in a Digest that prints as hex. The factory methods fix the name to MD5, SHA-1 or
 * SHA-256. digestText turns a string into bytes and delegates to digest.
 */
package hash;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.HexFormat;

public class Hasher {
    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA1_ALGORITHM = "SHA-1";
    public static final String SHA256_ALGORITHM = "SHA-256";

    public static class Digest {
        public final byte[] bytes;

        public Digest(@NonNull byte[] bytes) {
            // Keeps the caller's array reference without copying, so later writes to that array
            // change this digest.
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }

        @NonNull
        @Override
        public String toString() {
            return HexFormat.toHexString(bytes);
        }
    }

    public final String algorithm;

    public Hasher(@NonNull String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns md5 {@link Hasher}.
     */
    public static Hasher md5() {
        return new Hasher(MD5_ALGORITHM);
    }

    /**
     * Returns sha-1 {@link Hasher}.
     */
    public static Hasher sha1() {
        return new Hasher(SHA1_ALGORITHM);
    }

    /**
     * Returns sha-256 {@link Hasher}.
     */
    public static Hasher sha256() {
        return new Hasher(SHA256_ALGORITHM);
    }

    public Digest digestText(@NonNull String text) throws NoSuchAlgorithmException {
        // String.getBytes() uses the platform default charset, so non-ASCII text can hash
        // differently wherever that default differs.
        return digest(text.getBytes());
    }

    public Digest digest(@NonNull byte[] data) throws NoSuchAlgorithmException {
        // A new MessageDigest per call leaves the Hasher with no mutable state. An unknown
        // algorithm name surfaces here as NoSuchAlgorithmException, not in the constructor.
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(data);
        return new Digest(messageDigest.digest());
    }
}
