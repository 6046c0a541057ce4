/*
 * Turns a character password and salt into a 128-bit AES key with PBKDF2, returning null instead
 * of throwing when inputs are missing or key generation fails.
 */
package app.crypto2

import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal object KeyDerivation {
    /**
     * Derive a key based on a password.
     *
     * @param password password
     * @param salt salt
     * @return SecretKey(AES type) : success, null : fail
     */
    fun deriveKey(password: CharArray?, salt: ByteArray?): SecretKey? {
        return deriveKeyWithPbkdf2(password, salt)
    }

    private fun deriveKeyWithPbkdf2(password: CharArray?, salt: ByteArray?): SecretKey? {
        // A null or empty password or salt short-circuits to null, which is what AesCipher gets
        // when its wrapped password could not be built.
        if (password == null || password.isEmpty() || salt == null || salt.isEmpty()) {
            return null
        }

        // Stays null when either try block catches an exception, since failures are only logged.
        var key: SecretKey? = null
        try {
            val secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
            // 1000 iterations and a 128-bit length give a 16-byte key.
            val keySpec = PBEKeySpec(password, salt, 1000, 128)
            try {
                val derivedKey = secretKeyFactory.generateSecret(keySpec).encoded
                key = SecretKeySpec(derivedKey, "AES")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w("AESCipher", "Exception : " + e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("AESCipher", "Exception : " + e.message)
        }

        return key
    }
}
