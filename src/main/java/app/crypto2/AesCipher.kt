/*
 * Encrypts and decrypts UTF-8 strings with a password-derived key, producing one text token of
 * three Base64 parts joined by "]": ciphertext, IV and salt. The constructor hashes the password
 * with SHA-256, runs that key through PasswordKeyWrapper, and keeps the resulting text as the
 * password characters for KeyDerivation. Each encrypt or decrypt call derives a salt-specific key
 * and reinitializes the one shared Cipher. encrypt returns only after decrypt reproduces the input
 * from its output.
 */
package app.crypto2

import android.util.Base64
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportError
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(password: String, transformation: String) {
    private val cipher: Cipher

    /**
     * Null when hashing or wrapping fails; KeyDerivation then returns null for every call.
     */
    private val passwordChars: CharArray?

    private var iv: ByteArray? = null

    /**
     * Like iv, this is overwritten by each encrypt call and never read by decrypt, which takes its
     * salt from the token.
     */
    private var salt: ByteArray? = null

    init {
        this.cipher = Cipher.getInstance(transformation)
        // SHA-256 yields 32 bytes whatever the password length, so the key given to
        // PasswordKeyWrapper is 256 bits.
        val key = deriveSha256Key(password, "AES")
        var passwordEncoded: String? = null
        if (key != null) {
            passwordEncoded = PasswordKeyWrapper(key, "AES").encodedKey
        }
        this.passwordChars = passwordEncoded?.toCharArray()
    }

    @Throws(Exception::class)
    fun decrypt(encodedData: String): String? {
        // A token "a]b]c" gives three parts, and parts beyond the third are ignored; fewer than
        // three return null rather than throwing.
        val tokens = encodedData.split("]").toTypedArray()
        val numTokens = tokens.size
        if (numTokens < 3) {
            return null
        }

        val decodedBytes = Base64.decode(tokens[0], Base64.DEFAULT)
        val iv = Base64.decode(tokens[1], Base64.DEFAULT)
        val salt = Base64.decode(tokens[2], Base64.DEFAULT)
        val keySpec = IvParameterSpec(iv)
        // The key depends on the salt, so the same passwordChars reproduce the encrypting key only
        // with the salt taken from the token.
        val secretKey = KeyDerivation.deriveKey(passwordChars, salt)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, keySpec)
        val decryptedByte = cipher.doFinal(decodedBytes)
        // The String constructor replaces malformed UTF-8, while decodeToString below throws on
        // it; requiring both to agree rejects output that is not strict UTF-8.
        val decryptedByte2Str = String(decryptedByte, Charset.forName("UTF-8"))
        val decryptedByte2Str2 = try {
            decryptedByte.decodeToString(throwOnInvalidSequence = true)
        } catch (e: Exception) {
            val errorMsg =
                "decryptedByte($encodedData) has wrong character."
            val error = GamebaseException("com.pridalio.android.gamebase.base.crypto.AESCipher", 33, errorMsg, e)
            Logger.e("AESCipher", "Exception from decrypt : $errorMsg")
            reportError("AESCipher.decrypt", null, error)
            throw error
        }
        return if (decryptedByte2Str == decryptedByte2Str2) {
            decryptedByte2Str
        } else {
            val errorMsg =
                "Decoding result is not same with Kotlin converting."
            val error = GamebaseException("com.pridalio.android.gamebase.base.crypto.AESCipher", 33, errorMsg)
            Logger.e("AESCipher", "Exception from decrypt : $errorMsg")
            reportError("AESCipher.decrypt", null, error)
            throw error
        }
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String): String {
        val random = SecureRandom()
        // The IV is sized from the transformation's block, e.g. 16 bytes for AES, which encodes to
        // 22 Base64 characters without padding; the 8-byte salt gives 11.
        iv = ByteArray(cipher.blockSize)
        random.nextBytes(iv)
        salt = ByteArray(8)
        random.nextBytes(salt)
        val keySpec = IvParameterSpec(iv)
        val secretKey = KeyDerivation.deriveKey(passwordChars, salt)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, keySpec)
        val dataBytes = plainText.toByteArray(Charset.forName("UTF-8"))
        val encryptedBytes = cipher.doFinal(dataBytes)
        // Format is: <encryptedData>]<base64 IV>]<base64 salt>
        val algorithmParams =
            (Base64.encodeToString(encryptedBytes, Base64.NO_PADDING or Base64.NO_WRAP)
                    + "]" + Base64.encodeToString(iv, Base64.NO_PADDING or Base64.NO_WRAP)
                    + "]" + Base64.encodeToString(salt, Base64.NO_PADDING or Base64.NO_WRAP))

        // Round-trips the output through decrypt and throws if it does not reproduce the input,
        // so a returned value is always decryptable.
        val decryptedPlainText = decrypt(algorithmParams)
        return if (decryptedPlainText == plainText) {
            algorithmParams
        } else {
            val errorMsg = "EncryptedResult is not same with decrypt result."
            val error = GamebaseException("com.pridalio.android.gamebase.base.crypto.AESCipher", 33, errorMsg)
            Logger.e("AESCipher", "Exception from encrypt : $errorMsg")
            reportError("AESCipher.encrypt", null, error)
            throw error
        }
    }

    /**
     * Returns null if SHA-256 is unavailable; toByteArray() encodes the password as UTF-8 before
     * hashing.
     */
    private fun deriveSha256Key(password: String, keyAlgorithm: String): SecretKey? {
        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(password.toByteArray())
            val digested = messageDigest.digest()
            return SecretKeySpec(digested, keyAlgorithm)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
