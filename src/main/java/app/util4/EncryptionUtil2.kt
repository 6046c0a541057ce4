package app.util4

import android.content.Context
import com.pridalio.android.gamebase.base.preferences.decryptValue
import com.pridalio.android.gamebase.base.preferences.deriveKeystoreKey
import com.pridalio.android.gamebase.base.preferences.encryptValue

/**
 * Encrypts the values that PreferencesUtil2 keeps, with the SDK's preference cipher (AES keyed by
 * the device's key-store key of this install); a failure throws, and PreferencesUtil2 then keeps
 * or reads the plain text.
 */
class EncryptionUtil2 {

    companion object Util {
        /**
         * A null from encryptValue becomes an IllegalStateException, so callers get either
         * ciphertext or a throw.
         */
        fun encrypt(context: Context, text: String): String =
            encryptValue(context, text, deriveKeystoreKey(context)) ?: throw IllegalStateException("Encryption failed")

        /**
         * Null in gives null out with no key derived, and a failed decrypt throws like encrypt.
         */
        fun decrypt(context: Context, text: String?): String? =
            text?.let { decryptValue(context, it, deriveKeystoreKey(context)) ?: throw IllegalStateException("Decryption failed") }
    }
}
