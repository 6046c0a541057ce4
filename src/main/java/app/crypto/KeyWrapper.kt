/*
 * Turns a secret key into a string by encrypting the key's own encoded bytes under that same key,
 * then Base64-encoding the result. Each of the three stages runs in its own try. A failed stage
 * yields null, which makes the next stage's non-null assertion throw, so wrappedKey ends up null.
 */
package app.crypto

import android.util.Base64
import com.calrilia.android.hsp.migration.report.HspLogger
import javax.crypto.Cipher
import javax.crypto.SecretKey

// Encrypts the key with itself and exposes the result as a Base64 string
internal class KeyWrapper(secretKey: SecretKey, transformation: String) {
    private val cipher: Cipher?
    val wrappedKey: String?

    init {
        this.cipher = try {
            Cipher.getInstance(transformation)
        } catch (e: Exception) {
            e.printStackTrace()

            HspLogger.warn("CipherPassword", "Exception : " + e.message)
            null
        }

        val wrappedKeyData: ByteArray? = try {
            cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            cipher.doFinal(secretKey.encoded)
        } catch (e: Exception) {
            e.printStackTrace()

            HspLogger.warn("CipherPassword", "Exception : " + e.message)
            null
        }

        this.wrappedKey = try {
            // The DEFAULT flag inserts line breaks and a trailing newline. These become part of
            // the password string that AesCipher uses.
            Base64.encodeToString(wrappedKeyData!!, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()

            HspLogger.warn("CipherPassword", "Exception : " + e.message)
            null
        }
    }
}
