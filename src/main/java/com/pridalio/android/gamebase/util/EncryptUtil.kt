/*
 * Decrypts chosen string fields inside a JSON document. decryptLaunchingSecureData parses the
 * JSON, and transformJsonObject walks each dotted path in secureDataPaths, replacing each string
 * it finds with the result of decryptWithAppId. That password is the app id followed by a fixed
 * decoded suffix, and decryptAes uses it. decryptAes checks marker bytes at fixed offsets in the
 * Base64-decoded input, takes an 8-byte PBKDF2 salt from the end, derives the AES key and IV in
 * one pass, and decrypts with AES-CBC.
 */
package com.pridalio.android.gamebase.util

import android.util.Base64
import com.pridalio.android.gamebase.base.crypto.decodeHex
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

private const val aesTransformation = "AES/CBC/PKCS7Padding"
private const val KEY_TYPE_AES = "AES"

private const val AES_2ND_SALT = "24393921"
private const val AES_4TH_SALT = "6d6e5f65"
private const val AES_5TH_SALT = "53286b23"

private const val KEY_PBE_ALGORITHM = "PBKDF2WithHmacSHA1And8bit"
private const val KEY_PBE_ITERATION_COUNT = 325
private const val KEY_PBE_BIT_COUNT = 256
private const val PBE_SALT_SIZE_BYTES = 8
private const val KEY_IV_SIZE_BYTES = 16
/**
 * 256 bits / 8 = 32 bytes of AES key; with the 16-byte IV below, TOTAL is 48 bytes.
 */
private const val KEY_AES_SIZE_BYTES = KEY_PBE_BIT_COUNT / Byte.SIZE_BITS
private const val TOTAL_KEY_AND_IV_SIZE_BYTES = KEY_AES_SIZE_BYTES + KEY_IV_SIZE_BYTES
val getDefaultStabilityPasswordHex: Function0<String> = { "42307326243573644034" }
/**
 * Hex is decoded to bytes and then read as a UTF-8 string.
 */
val funcHexToString: Function1<String, String> = { String(it.decodeHex()) }
val getLaunchingSecretKeySuffixHex: Function0<String> = { "2140233435" }
/**
 * The password is the raw app id followed by the decoded suffix.
 */
val funcAppIdToSecretKey: Function1<String, String> = { it + funcHexToString(getLaunchingSecretKeySuffixHex.invoke()) }

fun String.transformJsonFields(
    targetList: List<String>,
    funcUpdate: Function1<String, String?>
): String {
    return JSONObject(this).transformJsonObject(targetList, funcUpdate)
}

/**
 * Each target is a dot-separated path. A "[]" segment after a key marks that key as an array of
 * objects, so "a.[].b" visits b in every element of a. A "*" segment applies the rest of the path
 * to every child of the current object. Only the last segment's value is read as a string and
 * replaced in place. Any lookup or conversion error on a branch is swallowed, and that branch is
 * left unchanged.
 */
fun JSONObject.transformJsonObject(
    targetList: List<String>,
    funcUpdate: Function1<String, String?>
): String {
    fun applyToPath(targetObj: JSONObject, path: List<String>, index: Int) {
        if (path.isEmpty()) return

        val key = path[index]
        if (index == path.lastIndex) {
            if (targetObj.has(key)) {
                try {
                    val targetValue = targetObj.getString(key)
                    // A null result from funcUpdate removes the key, since org.json's put with a
                    // null value drops the mapping.
                    targetObj.put(key, funcUpdate(targetValue))
                } catch (e: Exception) {
                    // no-op
                }
            }
        } else {
            val jsonChildType = when {
                index + 1 <= path.lastIndex && path[index + 1] == "[]" -> JsonChildType.ARRAY
                else -> JsonChildType.OBJECT
            }

            if (targetObj.has(key)) {
                when (jsonChildType) {
                    JsonChildType.ARRAY -> {
                        val currentTargetArray = targetObj.getJSONArray(key)
                        for (i in 0 until currentTargetArray.length()) {
                            // index + 2 skips the "[]" marker, so the next segment applies inside
                            // each array element.
                            applyToPath(
                                currentTargetArray.getJSONObject(i),
                                path,
                                index + 2
                            )
                        }
                    }
                    JsonChildType.OBJECT -> {
                        try {
                            val currentTargetObj = targetObj.getJSONObject(key)
                            applyToPath(currentTargetObj, path, index + 1)
                        } catch (e: Exception) {
                            // no-op
                        }
                    }
                }
            }

            // "*" applies the rest of the path to every child object
            if (key == "*") {
                targetObj.keys().forEach { objKey ->
                    val currentTargetObj = targetObj.getJSONObject(objKey)
                    applyToPath(currentTargetObj, path, index + 1)
                }
            }
        }
    }

    targetList.forEach { path ->
        applyToPath(this, path.split("."), 0)
    }

    // The whole object is re-serialized, so the caller gets the full document back, not only the
    // changed fields.
    return toString()
}

fun decryptWithConvertedPassword(
    input: String,
    passwordBase: String,
    passwordConvertFunc: Function1<String, String>
): String? {
    return decryptAes(input, passwordConvertFunc(passwordBase))
}

fun decryptWithHexPassword(
    input: String,
    passwordHex: String = getDefaultStabilityPasswordHex()
): String? {
    return decryptWithConvertedPassword(input, passwordHex, funcHexToString)
}

@Suppress("ConvertTwoComparisonsToRangeCheck", "MagicNumber", "LongMethod", "ReturnCount")
fun decryptAes(input: String, password: String): String? {
    val decrypted = try {
        Base64.decode(input, Base64.DEFAULT)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("EncryptUtil", "Failed to decode Base64 : ${e.message}")
        return null
    }

    val decryptedSize = decrypted.size

    // Expected layout: bytes 8–11 and 12–15 are markers, the ciphertext runs from 16 to size−12,
    // then a 4-byte marker and an 8-byte salt follow. For a 76-byte blob, the ciphertext is bytes
    // 16..63, which is 48 bytes.
    val maybeSalt2 = decrypted.slice(8 until 12).toByteArray().encodeHex()
    val maybeSalt4 = decrypted.slice(12 until 16).toByteArray().encodeHex()
    val maybeSalt5 = decrypted.slice(decryptedSize - 12 until decryptedSize - 8).toByteArray().encodeHex()

    val salt2 = AES_2ND_SALT
    val salt4 = AES_4TH_SALT
    val salt5 = AES_5TH_SALT

    // All three markers must match the constants, or nothing is derived and null is returned.
    if (maybeSalt2 == salt2 && maybeSalt4 == salt4 && maybeSalt5 == salt5) {
        val pbeSaltByteArray = decrypted.slice(decryptedSize - PBE_SALT_SIZE_BYTES until decryptedSize)
        val encryptedByteArray = decrypted.slice(16 until decryptedSize - 12)

        val salt = pbeSaltByteArray.toByteArray()

        val factory = SecretKeyFactory.getInstance(KEY_PBE_ALGORITHM)
        // One derivation asks for key plus IV bits, so the key and the IV come from the same
        // password and salt.
        val spec = PBEKeySpec(password.toCharArray(), salt, KEY_PBE_ITERATION_COUNT, KEY_PBE_BIT_COUNT + KEY_IV_SIZE_BYTES * 8) // 384
        val tmp = factory.generateSecret(spec)
        val result = tmp.encoded
        // key = 32 bytes, iv = 16 bytes
        val aesKey = result.slice(0 until KEY_AES_SIZE_BYTES)
        val iv = result.slice(KEY_AES_SIZE_BYTES until TOTAL_KEY_AND_IV_SIZE_BYTES)
        val ivParameterSpec = IvParameterSpec(iv.toByteArray())

        val secretKeySpec = SecretKeySpec(aesKey.toByteArray(), KEY_TYPE_AES)
        try {
            val cipher = Cipher.getInstance(aesTransformation)
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKeySpec,
                ivParameterSpec
            )

            val decryptedData = cipher.doFinal(encryptedByteArray.toByteArray())
            // The plaintext bytes are read as UTF-8.
            return String(decryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("EncryptUtil", "Failed to decrypt : ${e.message}")
        }
    } else {
        Logger.w("EncryptUtil", "This is wrong encrypted string!")
    }
    return null
}

fun decryptWithAppId(
    input: String,
    appId: String,
): String? =
    decryptWithConvertedPassword(input, appId, funcAppIdToSecretKey)

/**
 * Each path follows transformJsonObject's syntax: "*" matches every child, and "[]" iterates an
 * array of objects.
 */
private val secureDataPaths = listOf(
    "launching.tcgbClient.stability.appKey",
    "tcProduct.*.appKey",
    "launching.app.idP.*.clientSecret",
    "launching.app.idP.line.channels.[].clientSecret",
    "launching.tcgbClient.forceRemoteSettings.log.appKeyIndicator",
    "launching.tcgbClient.forceRemoteSettings.log.appKeyLog"
)

private val funcDecryptLaunchingSecureData: Function1<String, Function1<String, String?>> =
    { appId -> { input -> decryptWithAppId(input, appId) } }

/**
 * A null input gives null. Otherwise the JSON comes back re-serialized with the listed fields
 * decrypted, and fields whose decryption gave null are removed.
 */
fun decryptLaunchingSecureData(str: String?, appId: String): String? {
    if (str == null) {
        return null
    }

    return str.transformJsonFields(secureDataPaths, funcDecryptLaunchingSecureData(appId))
}
