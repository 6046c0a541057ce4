/*
 * Encrypts and decrypts with a password-based key, using a cipher built from the caller's
 * transformation string. The constructor hashes the password to a SHA-256 key, wraps that key with
 * KeyWrapper, and keeps the Base64 result as the PBKDF2 password. Each encrypt calls initCipher,
 * which draws a new salt and IV, stores them in the public fields and re-initialises the shared
 * cipher. Encrypt returns only the ciphertext, so salt and iv must be read after each call and
 * before the next one to build the "cipherText]iv]salt" input that decrypt expects.
 */
package app.crypto

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

internal class AesCipher @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class) constructor(
    password: String,
    val transformation: String
) {
    private val cipher: Cipher
    /**
     * Holds the wrapped key's Base64 text, not the caller's password; it is null when hashing or
     * wrapping failed, and deriveKey then returns null.
     */
    private val password: CharArray?
    var salt: ByteArray? = null
    var iv: ByteArray? = null
    private val algorithm: String = "AES"
    val charsetName: String = "UTF-8"
    val separator: String = "]"

    init {
        cipher = Cipher.getInstance(transformation)

        val key: SecretKey? = KeyUtil.keyFromPassword(password)
        if (key != null) {
            val passwordStr = KeyWrapper(key, algorithm).wrappedKey
            this.password = passwordStr?.toCharArray()
        } else {
            this.password = null
        }
    }

    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class)
    fun initCipher() {
        // Salt and IV come from the same SecureRandom and are redrawn on every call, so they
        // overwrite the values from the previous encrypt.
        val random = SecureRandom()
        val randomSalt = ByteArray(8)
        random.nextBytes(randomSalt)
        salt = randomSalt

        val secretKey = KeyUtil.deriveKey(this.password, salt)

        // The IV length follows the cipher's block size, for example 16 bytes for an AES block
        // mode.
        val randomIv = ByteArray(cipher.blockSize)
        random.nextBytes(randomIv)
        iv = randomIv

        val ivSp = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSp)
    }

    // Expects Base64 parts "cipherText]iv]salt"
    @Throws(Exception::class)
    fun decrypt(encodedData: String): ByteArray? {
        val cipherText: ByteArray?
        val byteIv: ByteArray?
        val byteSalt: ByteArray?
        val decoded = encodedData.split(separator).toTypedArray()

        // Input with fewer than three parts gives null instead of throwing, and any parts after
        // the third are ignored.
        if (decoded.size < 3) {
            return null
        }

        cipherText = Base64.decode(decoded[0], Base64.DEFAULT)
        byteIv = Base64.decode(decoded[1], Base64.DEFAULT)
        byteSalt = Base64.decode(decoded[2], Base64.DEFAULT)

        // A separate Cipher is used here, so decrypting leaves the shared encrypting cipher's
        // state and the salt and iv fields unchanged.
        val cipher = Cipher.getInstance(transformation)

        val ivSp = IvParameterSpec(byteIv)
        val key = KeyUtil.deriveKey(this.password, byteSalt)
        cipher.init(Cipher.DECRYPT_MODE, key, ivSp)

        return cipher.doFinal(cipherText)
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String): ByteArray {
        // Calling initCipher first means every encryption gets a new salt, IV and derived key.
        initCipher()

        return cipher.doFinal(plainText.toByteArray(charset(charsetName)))
    }
}
