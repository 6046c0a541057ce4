/*
 * Builds AES keys in two ways: a SHA-256 digest of a string, and a PBKDF2 key from a char array
 * and a salt. keyFromPassword and deriveKey only delegate to these. Failures are logged and
 * returned as null, not thrown.
 */
package app.crypto

import android.os.Build
import com.calrilia.android.hsp.migration.report.HspLogger
import java.security.MessageDigest
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal object KeyUtil {
    fun keyFromPassword(password: String?): SecretKey? {
        return KeyUtil.sha256Key(password)
    }

    fun deriveKey(password: CharArray?, salt: ByteArray?): SecretKey? {
        return KeyUtil.pbkdf2Key(password, salt)
    }

    fun sha256Key(password: String?): SecretKey? {
        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            // A null password throws at the non-null assertion; the catch turns that into a null
            // result. The 32-byte digest becomes the key.
            messageDigest.update(password!!.toByteArray())
            return SecretKeySpec(messageDigest.digest(), "AES")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun pbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
        // Missing or empty input returns null at once, without logging.
        if (password == null || password.isEmpty() || salt == null || salt.isEmpty())
            return null

        try {
            val secretKeyFactory: SecretKeyFactory =
                when {
                    // The algorithm name depends on the API level: KitKat and later use the
                    // "And8bit" variant, and earlier versions use the plain name.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    -> SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
                    else
                    -> SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                }

            // The spec asks for 1000 iterations and a 128-bit output, so the AES key is 16 bytes.
            val keySpec =
                PBEKeySpec(
                    password,
                    salt,
                    1000,
                    128
                )

            // The inner catch handles generateSecret failures and the outer one handles factory
            // lookup. Both log and fall through to null.
            try {
                val keyBytes = secretKeyFactory.generateSecret(keySpec).encoded
                return SecretKeySpec(keyBytes, "AES")
            } catch (e: Exception) {
                e.printStackTrace()
                HspLogger.warn("AESCipher", "Exception : " + e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HspLogger.warn("AESCipher", "Exception : " + e.message)
        }
        return null
    }
}
