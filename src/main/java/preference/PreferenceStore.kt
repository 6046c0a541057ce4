package preference

import android.content.Context
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.preferences.decryptValue
import com.pridalio.android.gamebase.base.preferences.deriveKeystoreKey
import com.pridalio.android.gamebase.base.preferences.encryptValue
import com.pridalio.android.gamebase.base.preferences.getHashedKey

/**
 * Encrypted preferences (spec V2 of PreferenceEncryptUtilV2): the entry's name is the hashed key
 * and its value is the value encrypted with the key-store key, kept in PreferencesUtil's
 * preferences, as PreferencesMigration1To2 writes them.
 */
class PreferenceStore(context: Context) {
    /**
     * applicationContext can be null for some contexts, so the given context is the fallback.
     */
    private val context: Context = context.applicationContext ?: context

    /**
     * This checks only the hashed name, so an entry that fails to decrypt still counts as present.
     */
    fun contains(key: String): Boolean = PreferencesUtil.contains(getHashedKey(context, key))

    fun getString(key: String, defValue: String?): String? {
        // A missing entry and a value that fails to decrypt both yield defValue.
        val stored = PreferencesUtil.getString(getHashedKey(context, key), null) ?: return defValue
        return decryptValue(context, stored, deriveKeystoreKey(context)) ?: defValue
    }

    fun putString(key: String, value: String?) {
        // Storing null removes the entry, so a later getString returns defValue.
        if (value == null) {
            remove(key)
            return
        }
        PreferencesUtil.putString(getHashedKey(context, key), encryptValue(context, value, deriveKeystoreKey(context)))
    }

    fun remove(key: String) {
        PreferencesUtil.remove(getHashedKey(context, key))
    }
}
