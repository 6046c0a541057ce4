package app.crypto;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import crypto.Hmac;
import util.HexFormat;

/**
 * Request signatures: HMAC-SHA256 of the data under the secret key, in lowercase hexadecimal.
 */
public class NetworkTypeHelper {

    public static @NonNull String sign(@NonNull String secretKey, @NonNull String data)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // Both key and data are encoded as UTF-8, so a non-ASCII string signs the same whatever
        // the device's default charset.
        byte[] mac = Hmac.hmacSha256(data.getBytes(StandardCharsets.UTF_8),
                secretKey.getBytes(StandardCharsets.UTF_8));
        return HexFormat.toHexString(mac);
    }
}
