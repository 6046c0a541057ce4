package app.util4

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import ralbedor.log.Logger as Logger2

/**
 * Class for handling SharedPreferences
 *
 */
class PreferencesUtil2 {
    /**
     * Class for handling SharedPreferences
     *
     */
    companion object Util {
        /**
         * Returns preference name used for app
         *
         * @return preference name
         */
        private fun getPreferenceName(): String {
            // Every read and write in this class uses this file, so renaming it makes all earlier
            // values unreadable.
            return "com.pridalio.android.ixrorio.easylogin"
        }

        /**
         * Get shared preferences used for this sdk
         *
         * @param context       the context
         * @param sharedPrefKey preference name
         *
         * @return [SharedPreferences] object
         */
        @SuppressLint("ObsoleteSdkInt")
        private fun getPrefs(context: Context, sharedPrefKey: String = getPreferenceName()): SharedPreferences {
            return context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE)
        }

        @SuppressLint("ApplySharedPref")
        private fun commit(editor: SharedPreferences.Editor) {
            // apply() writes in the background and does not report failure, so callers such as
            // remove cannot tell whether the write reached disk.
            editor.apply()
        }

        /**
         * Stores key-value to preference file in encrypted format. The value can be of [Integer], [Boolean], [Long],
         * [Float], [Double],[String] and any class type as long as that object's toString() works
         *
         * @param context the context
         * @param key     which data has to be stored
         * @param value   actual value in raw form which is stored in key provided
         */
        @JvmStatic
        fun putValue(context: Context, key: String, value: Any?, encrypt: Boolean = true) {
            val editor = getPrefs(context).edit()
            // Encrypted values are stored as strings, so an encrypted Int or Boolean comes back as
            // text and the getters must parse it.
            val processedValue: Any? = if (encrypt && value != null) encrypt(context, value.toString()) else value
            putValueToEditor(editor, key, processedValue)
            commit(editor)
        }

        /**
         * Stores key-value to preference file in encrypted format. putInt(String, int, boolean), putFloat(String, int,
         * boolean), etc are utility method which simplifies this method
         *
         * @param editor the editor
         * @param key    which data has to be stored
         * @param value  actual value in raw form which is stored in key provided. The value can be of [Integer],
         * [Boolean], [Long], [Float], [Double],[String] and any class type as long as that object's toString() works
         *
         * @return editor for chaining
         */
        private fun putValueToEditor(editor: SharedPreferences.Editor, key: String, value: Any?): SharedPreferences.Editor {
            return when (value) {
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Double -> editor.putLong(key, java.lang.Double.doubleToLongBits(value))
                else -> editor.putString(key, value?.toString())
            }
        }

        /**
         * Encrypts value to string.
         *
         * @param context the context
         * @param text    value to encrypt
         *
         * @return encrypted value
         */
        private fun encrypt(context: Context, text: String): String {
            try {
                return EncryptionUtil2.Util.encrypt(context, text)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger2.error(PreferencesLogTag.TAG, ex.message)
            }

            // If encryption fails the plain text is stored, so a later decrypt-enabled read must
            // tolerate unencrypted input.
            return text //on failure return text itself
        }

        /**
         * Decrypts value.
         *
         * @param context the context
         * @param text    value to decrypt
         *
         * @return decrypted value
         */
        private fun decrypt(context: Context, text: String?): String? {
            try {
                return EncryptionUtil2.Util.decrypt(context, text)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger2.error(PreferencesLogTag.TAG, ex.message)
            }

            // On decrypt failure the raw stored text is returned, so plain values written before
            // or after an encryption failure still read back.
            return text //on failure return text itself
        }

        /**
         * Checks if shared preference contains given key or not
         *
         * @param context the context
         * @param key     which to be looked for in shared preference
         *
         * @return true if key exists, false otherwise
         */
        @JvmStatic
        fun contains(context: Context, key: String?): Boolean {
            val sharedPreferences = getPrefs(context)
            return sharedPreferences.contains(key)
        }

        /**
         * Get data from key passed as Boolean. getInt(String, int, boolean), getFloat(String, int, boolean), etc are
         * utility method which simplifies this method
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist and not null already
         * @param decrypt      tells whether the key is saved encrypted or not
         *
         * @return single empty data of boolean data type
         */
        @JvmStatic
        fun getBoolean(context: Context, key: String?, defaultValue: Boolean = false, decrypt: Boolean = true): Boolean {
            // A missing key returns defaultValue; any other text parses with toBoolean, so a
            // non-"true" string reads as false.
            val value = getValue(context, key, decrypt) ?: return defaultValue
            return if (value is Boolean) value
            else value.toString().toBoolean()
        }

        /**
         * Store data to key passed which is Boolean. putInt(String, int, boolean), putFloat(String, int, boolean),
         * etc are utility method which simplifies this method
         *
         * @param context the context
         * @param key     to be read and send as String
         * @param value   value to save
         * @param encrypt tells whether the key has to be encrypted or not
         */
        @JvmStatic
        fun putBoolean(context: Context, key: String, value: Boolean, encrypt: Boolean = true) {
            putValue(context, key, value, encrypt)
        }

        /**
         * Store data to key passed which is Double.
         *
         * @param context the context
         * @param key     which data has to be stored
         * @param value   value to save
         * @param encrypt tells whether the key has to be encrypted or not
         */
        fun putDouble(context: Context, key: String, value: Double, encrypt: Boolean = true) {
            putValue(context, key, value, encrypt)
        }

        /**
         * Store data to key passed which is Float.
         *
         * @param context the context
         * @param key     which data has to be stored
         * @param value   value to save
         * @param encrypt tells whether the key has to be encrypted or not
         */
        fun putFloat(context: Context, key: String, value: Float, encrypt: Boolean = true) {
            putValue(context, key, value, encrypt)
        }

        /**
         * Store data to key passed which is Integer.
         *
         * @param context the context
         * @param key     which data has to be stored
         * @param value   value to save
         * @param encrypt tells whether the key has to be encrypted or not
         */
        fun putInt(context: Context, key: String, value: Int, encrypt: Boolean = true) {
            putValue(context, key, value, encrypt)
        }

        /**
         * Store data to key passed which is Long.
         *
         * @param context the context
         * @param key     which data has to be stored
         * @param value   value to save
         * @param encrypt tells whether the key has to be encrypted or not
         */
        fun putLong(context: Context, key: String, value: Long, encrypt: Boolean = true) {
            putValue(context, key, value, encrypt)
        }

        /**
         * Get data from key passed as String
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist and not null already
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of string data type
         */
        @JvmStatic
        fun getString(context: Context, key: String, defaultValue: String?, decrypt: Boolean = true): String? {
            val value = getTypedValue(context, key, defaultValue, decrypt)
            // Holds defaultValue when the key is missing, so a null result means the key was
            // absent and no default was given.
            return if (value != null) value.toString() else defaultValue
        }

        /**
         * Get data from key passed as Integer
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of integer data type
         */
        fun getInt(context: Context, key: String?, defaultValue: Int, decrypt: Boolean = true): Int {
            // With decrypt on, the stored value arrives as a decrypted string and reaches the
            // parsing branch.
            val value = getTypedValue(context, key, defaultValue, decrypt) ?: return defaultValue
            return if (value is Int) {
                value
            } else if (value is Long) {
                value.toInt()
            } else {
                try {
                    value.toString().toInt()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger2.error(PreferencesLogTag.TAG, ex.message)
                    // Text that is not a valid integer, including a decrypt result that is still
                    // ciphertext, yields defaultValue.
                    defaultValue
                }

            }
        }

        /**
         * Get data from key passed as Long
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of long data type
         */
        fun getLong(context: Context, key: String?, defaultValue: Long, decrypt: Boolean = true): Long {
            val value = getTypedValue(context, key, defaultValue, decrypt) ?: return defaultValue
            return if (value is Int) {
                value.toLong()
            } else if (value is Long) {
                value
            } else {
                try {
                    // A decrypted value reaches here as a string such as "42", parsed back to 42L.
                    value.toString().toLong()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger2.error(PreferencesLogTag.TAG, ex.message)
                    defaultValue
                }

            }
        }

        /**
         * Get data from key passed as Float
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist and not null already
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of float data type
         */
        fun getFloat(context: Context, key: String?, defaultValue: Float, decrypt: Boolean = true): Float {
            val value = getTypedValue(context, key, defaultValue, decrypt) ?: return defaultValue
            return if (value is Float) {
                value
            } else if (value is Double) {
                value.toFloat()
            } else if (value is Int) {
                value.toFloat()
            } else {
                try {
                    // Parsed as Float, so a stored "1.5" reads back as 1.5f.
                    value.toString().toFloat()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger2.error(PreferencesLogTag.TAG, ex.message)
                    defaultValue
                }

            }
        }

        /**
         * Get data from key passed as Double
         *
         * @param context      the context
         * @param key          to be read and send as String
         * @param defaultValue value to show when key doesn't exist and not null already
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of double data type
         */
        fun getDouble(context: Context, key: String?, defaultValue: Double, decrypt: Boolean = true): Double {
            val value = getTypedValue(context, key, defaultValue, decrypt) ?: return defaultValue
            return if (value is Double) {
                value
            } else if (value is Float) {
                value.toDouble()
            } else if (value is Int) {
                value.toDouble()
            } else {
                try {
                    // With decryption the stored text is the Double's toString, so "3.25" parses
                    // back to 3.25; a Double stored unencrypted as Long bits only reads correctly
                    // with decrypt off.
                    value.toString().toDouble()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger2.error(PreferencesLogTag.TAG, ex.message)
                    defaultValue
                }

            }
        }

        /**
         * Get a value from key passed as specified type
         *
         * @param context      the context
         * @param key          to be read
         * @param defaultValue data type to which value needs to be parsed
         * @param decrypt      tells whether the key has to be decrypted or not
         *
         * @return single empty data of nullable type
         */
        fun getTypedValue(context: Context, key: String?, defaultValue: Any?, decrypt: Boolean = true): Any? {
            val sharedPreferences = getPrefs(context)
            if (decrypt) {
                // With decrypt on, defaultValue is returned only when the key is missing; it is
                // not used to pick a type.
                val text = sharedPreferences.all[key] ?: return defaultValue
                // Any stored type is turned into a string and decrypted, so unencrypted Int or
                // Boolean values come back as text.
                return decrypt(context, text.toString())
            } else {
                //if default value is not provided then just return type of object
                if (defaultValue == null) {
                    // A null default returns the raw stored object, whatever type it has.
                    return sharedPreferences.all[key]
                } else if (defaultValue is String) {
                    // Each typed getter expects the stored value to have the same type as
                    // defaultValue.
                    return sharedPreferences.getString(key, defaultValue)
                } else if (defaultValue is Boolean) {
                    return sharedPreferences.getBoolean(key, defaultValue)
                } else if (defaultValue is Long) {
                    return sharedPreferences.getLong(key, defaultValue)
                } else if (defaultValue is Int) {
                    return sharedPreferences.getInt(key, defaultValue)
                } else if (defaultValue is Float) {
                    return sharedPreferences.getFloat(key, defaultValue)
                } else if (defaultValue is Double) {
                    //Storing Double as Long
                    return java.lang.Double.longBitsToDouble(
                        sharedPreferences
                            .getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue))
                    )
                }
            }
            // Reached only when defaultValue has a type not handled above.
            return sharedPreferences.all[key]
        }

        /**
         * Get a value from key passed as specified type
         *
         * @param context the context
         * @param key     to be read
         * @param decrypt tells whether the key has to be decrypted or not
         *
         * @return single empty data of nullable type
         */
        fun getValue(context: Context, key: String?, decrypt: Boolean = true): Any? {
            // Passes a null default so callers get the raw value, or null when the key is missing.
            return getTypedValue(context, key, null, decrypt)
        }

        /**
         * Removes key from shared preference file
         *
         * @param context the context
         * @param key     which to be removed from shared preference
         *
         * @return true if key removed successfully, false otherwise
         */
        @JvmStatic
        fun remove(context: Context, key: String?): Boolean {
            // Reports true once the removal is queued; apply() does not say whether the write
            // succeeded.
            return try {
                val sharedPreferences = getPrefs(context)
                val editor = sharedPreferences.edit()
                editor.remove(key)
                commit(editor)
                true
            } catch (ex: Exception) {
                false
            }

        }

        /**
         * Removes all key from shared preference file
         *
         * @param context the context
         */
        fun clear(context: Context) {
            // Clears the whole preference file, not just the keys this class wrote.
            val sharedPreferences = getPrefs(context)
            val editor = sharedPreferences.edit()
            editor.clear()
            commit(editor)
        }
    }
}
