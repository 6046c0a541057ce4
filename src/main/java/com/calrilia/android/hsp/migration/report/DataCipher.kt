/*
 * Wraps an AesCipher built from the app's package name and the given algorithm and offers string
 * encryption in three layers. encrypt and decrypt throw; the OrNull variants catch any Exception,
 * log it and return null; the OrOriginal variants call those. Null or empty input gives null at
 * every layer without calling the cipher. Encrypted text is the Base64 ciphertext, IV and salt
 * joined by the cipher's separator, and decrypt passes that whole string back to the cipher.
 */
package com.calrilia.android.hsp.migration.report

import android.content.ContentValues.TAG
import android.content.Context
import android.util.Base64
import app.crypto.AesCipher
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException

class DataCipher @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class) constructor(context: Context, algorithm: String) {
    internal val cipher: AesCipher = AesCipher(context.packageName, algorithm)

    /**
     * Because decryptOrNull already catches every Exception, a failed decrypt returns null here as
     * well; the input comes back only if decryptOrNull itself throws.
     */
    fun decryptOrOriginal(encryptedText: String?): String? {
        var output = encryptedText
        try {
            output = decryptOrNull(encryptedText)
        } catch (e: Exception) {
            HspLogger.error(
                TAG,
                e.message
            )
        }
        return output
    }

    fun decryptOrNull(encodedData: String?): String? {
        return try {
            decrypt(encodedData)
        } catch (e: Exception) {
            e.printStackTrace()
            HspLogger.warn(
                TAG,
                "Exception : " + e.message
            )
            null
        }
    }

    @Throws(Exception::class)
    fun decrypt(encodedData: String?): String? {
        return if (encodedData.isNullOrEmpty()) {
            null
        } else String(
            cipher.decrypt(encodedData)!!, Charset.forName(
                cipher.charsetName
            )
        )
    }

    /**
     * As with decryptOrOriginal, an encryption failure yields null, since encryptOrNull catches it
     * first.
     */
    fun encryptOrOriginal(inputText: String?): String? {
        var output = inputText
        try {
            output = encryptOrNull(inputText)
        } catch (e: Exception) {
            HspLogger.error(
                TAG,
                e.message
            )
        }
        return output
    }

    fun encryptOrNull(inputText: String?): String? {
        var result: String? = null
        try {
            result = encrypt(inputText)
        } catch (e: Exception) {
            e.printStackTrace()
            HspLogger.warn(
                TAG,
                "Exception : " + e.message
            )
        }
        return result
    }

    @Throws(Exception::class)
    fun encrypt(inputText: String?): String? {
        // NO_WRAP and NO_PADDING keep each Base64 part free of line breaks and trailing '=', so
        // the three parts join on one line.
        return if (inputText.isNullOrEmpty()) {
            null
        } else Base64.encodeToString(
            cipher.encrypt(inputText),
            Base64.NO_WRAP or Base64.NO_PADDING
        ) + cipher.separator + Base64.encodeToString(
            cipher.iv,
            Base64.NO_WRAP or Base64.NO_PADDING
        ) + cipher.separator + Base64.encodeToString(
            cipher.salt,
            Base64.NO_WRAP or Base64.NO_PADDING
        )
    }
}
