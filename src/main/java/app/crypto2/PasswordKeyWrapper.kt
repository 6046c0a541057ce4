/*
 * Cipher lookup, encryption and Base64 encoding each catch and log their own exception, so a
 * failure at any step leaves encodedKey null instead of escaping the constructor.
 */
package app.crypto2

import android.util.Base64
import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * Encrypts the secret key with itself and exposes the Base64 encoded result, which is used as a password.
 */
class PasswordKeyWrapper(secretKey: SecretKey, keyAlgorithm: String) {
    val encodedKey: String?
    private val cipher: Cipher?

    init {
        var cipher: Cipher? = null
        var wrapped: ByteArray? = null

        try {
            cipher = Cipher.getInstance(keyAlgorithm)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
        }

        this.cipher = cipher
        try {
            // If getInstance failed, cipher!! throws here, the catch logs it, and wrapped stays
            // null.
            cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            wrapped = cipher.doFinal(secretKey.encoded)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
        }

        var keyEncoded: String? = null
        try {
            // Base64.DEFAULT keeps padding and line terminators, and AesCipher uses the string as
            // it is, so those characters form part of the password.
            keyEncoded = Base64.encodeToString(wrapped!!, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : " + e.message)
        }

        this.encodedKey = keyEncoded
    }
}
