package com.pridalio.android.gamebase.base.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.crypto.decodeHex
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.result.AppIdProvider
import com.pridalio.android.gamebase.result.runIfNotTestApp
import androidx.annotation.VisibleForTesting
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

// 영속 데이터를 키로 사용하지 않는 영속 데이터 암호화
// - encrypt/decrypt 시 마다 AppID + PackageName + firstInstallTime 융합

private val UTF_8_CHARSET: Charset = Charset.forName("UTF-8")

/**
 * Shared by encrypt and decrypt; changing it makes every previously stored value undecryptable.
 */
private const val ITERATION_COUNT = 125 // KeyGen Iteration Cnt

// 암호화 결과 앞에 붙이고 복호화 시 검증하는 매직 코드
private const val PRIVATE_KEY_COMPAT = "61244b2a"

// 암호화 결과 앞뒤에 붙이는 랜덤 더미 데이터 크기
private val DUMMY_FORWARD_SIZE = 8
/**
 * Layout is front dummy(8) + magic(4) + ciphertext + salt(8) + back dummy(8), so changing any size
 * breaks decryption of existing data.
 */
private val DUMMY_BACKWARD_SIZE = 8
// Key 생성을 위한 salt 크기
private val PBE_SALT_SIZE = 8

// PBE를 위한 Key 생성 알고리즘 값
private const val PBE_KEY_ALGORITHM = "PBKDF2WithHmacSHA1"

// 암호화를 위한 Key Size 지정 (bit)
private const val AES_KEY_SIZE = 256

// AES/CBC용 Key Size
private const val AES_KEY_BYTE_SIZE = AES_KEY_SIZE / 8

// AES/CBC용 IV Size (16Byte)
private const val AES_IV_BYTE_SIZE = 16

// AES/CBC용 Full Byte Key Size (48Byte)
private const val AES_FULL_BYTE_SIZE = AES_KEY_BYTE_SIZE + AES_IV_BYTE_SIZE

// Android key-store에 저장되는 HMAC 키 별칭
private const val SECRET_KEY_ALIAS = "gamebase_preference_encryption_v2_cipher_key"

@VisibleForTesting
fun runAesCipher(
    mode: Int,
    target: String,
    password: String?,
): String? {
    // Null or empty password gives null for both modes instead of deriving a key from nothing.
    if (password.isNullOrEmpty()) {
        return null
    }

    return try {
        lateinit var dummyFront: ByteArray
        lateinit var salt: ByteArray
        lateinit var dummyBack: ByteArray
        lateinit var byteArrayTarget: ByteArray
        // A mode other than ENCRYPT or DECRYPT leaves these lateinit vars unset, so key derivation
        // throws and the outer catch returns null.
        when (mode) {
            Cipher.ENCRYPT_MODE -> {
                dummyFront = ByteArray(DUMMY_FORWARD_SIZE)
                dummyBack = ByteArray(DUMMY_BACKWARD_SIZE)
                val random = SecureRandom()
                salt = ByteArray(PBE_SALT_SIZE)
                random.nextBytes(dummyFront)
                random.nextBytes(dummyBack)
                random.nextBytes(salt)
                byteArrayTarget = target.toByteArray(UTF_8_CHARSET)
            }

            Cipher.DECRYPT_MODE -> {
                val data = Base64.decode(target, Base64.NO_PADDING or Base64.NO_WRAP)

                val dataSize = data.size
                // The four bytes right after the front dummy must equal the magic code; a wrong
                // password is not caught here, only a bad layout.
                val magiccode = data.slice(DUMMY_FORWARD_SIZE until DUMMY_FORWARD_SIZE + 4).toByteArray().encodeHex()
                // Salt sits just before the back dummy; input shorter than 28 bytes yields bad
                // ranges and ends in the outer catch.
                val saltStart = dataSize - PBE_SALT_SIZE - DUMMY_BACKWARD_SIZE
                byteArrayTarget = data.slice((DUMMY_FORWARD_SIZE + 4) until saltStart).toByteArray()
                salt = data.slice(saltStart until dataSize - DUMMY_BACKWARD_SIZE).toByteArray()
                if (magiccode != PRIVATE_KEY_COMPAT) {
                    val exception =
                        GamebaseException(
                            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                            33,
                            "Exception from 'runAESEncryption' : Wrong Magic Code1 : $magiccode",
                        )
                    Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
                    reportError("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, exception)
                    return null
                }
            }
        }

        val factory = SecretKeyFactory.getInstance(PBE_KEY_ALGORITHM)

        // Derives 48 bytes (384 bits) so one PBKDF2 output supplies both the 32-byte key and the
        // 16-byte IV, both tied to the per-message salt.
        val keySpec = PBEKeySpec(password.toCharArray(), salt, ITERATION_COUNT, AES_FULL_BYTE_SIZE * Byte.SIZE_BITS)
        val aesFullByte = factory.generateSecret(keySpec).encoded
        // Bytes 0..31 form the AES-256 key and bytes 32..47 the IV.
        val aesKey = aesFullByte.slice(IntRange(0, AES_KEY_BYTE_SIZE - 1))
        val aesIv = aesFullByte.slice(IntRange(AES_KEY_BYTE_SIZE, (AES_FULL_BYTE_SIZE) - 1))

        @SuppressLint("GetInstance")
        val cipher = Cipher.getInstance("AES" + "/CBC/PKCS7Padding")
        val skeySpec = SecretKeySpec(aesKey.toByteArray(), "AES")
        val ivSpec = IvParameterSpec(aesIv.toByteArray())

        when (mode) {
            Cipher.ENCRYPT_MODE -> {
                cipher.init(mode, skeySpec, ivSpec)
                val encrypted = cipher.doFinal(byteArrayTarget)
                // dummyFront 뒤에 'PRIVATE_KEY_COMPAT' 을 저장. 마지막 위치를 'dummyBack'로 지정함

                val merge = (dummyFront + PRIVATE_KEY_COMPAT.decodeHex() + encrypted + salt + dummyBack)

                // Encoded without padding or line breaks, so decode must use the same flags.
                String(Base64.encode(merge, Base64.NO_PADDING or Base64.NO_WRAP), UTF_8_CHARSET)
            }

            Cipher.DECRYPT_MODE -> {
                cipher.init(mode, skeySpec, ivSpec)
                val instantParsedByteArray = cipher.doFinal(byteArrayTarget)
                try {
                    // Strict decoding rejects bytes that are not valid UTF-8, treating them as a
                    // wrong-key result rather than returning garbled text.
                    instantParsedByteArray.decodeToString(throwOnInvalidSequence = true)
                } catch (e: Exception) {
                    val exception = GamebaseException(
                        "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                        33,
                        "runAESEncryption(Cipher.DECRYPT_MODE, $target) has wrong character.",
                        e,
                    )
                    Logger.e("PreferenceEncryptUtilV2", "Exception from decrypt by wrong character.")
                    reportError("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, exception)
                    null
                }
            }

            else -> null
        }
    } catch (e: Exception) {
        // Any failure, including a bad padding from a wrong password, is reported and turned into
        // null instead of thrown.
        val errorMessage = "Exception from encryption. mode : $mode"
        val exception = GamebaseException(
            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
            33,
            errorMessage,
            e,
        )
        Logger.e(
            "PreferenceEncryptUtilV2",
            errorMessage
        )
        reportError("PreferenceEncryptUtilV2.runAESEncryption($mode)", null, exception)
        null
    }
}

/**
 * 영속성 데이터를 사용하지 않은 고유 값 생성. Hash를 SaltKey로 지정함.
 *
 * Create unique values without persistent data. Designate it as SaltKey.
 *
 * @param context 키 생성에 사용할 context
 * @param key 암호화를 위한 key
 * @return 생성된 암호화를 위한 key
 */
fun getHashedKey(context: Context, key: String): String {
    // The same password hashed on another install gives a different key, since the prefix includes
    // package name and first install time.
    val keyPrefix = getKeyPrefix(context)

    return pbkdf2Hash(key, keyPrefix)
}

/**
 * From 'key' value, use PBKDF2. (string trim & char[] 100번, salt to 'key')
 *
 * @param key 키 생성에 사용할 key 값
 * @return PBKDF2를 통해 난독화 & 동일한 길이의 결과 문자열 반환
 */
private fun deriveLegacyKey(key: String): String {
    // The trimmed key doubles as the salt, so the result depends only on the key value.
    return pbkdf2Hash(key, key.trim(), 100)
}

/**
 * Make hash from target & salt. Use PBEKeySpec.
 *
 * @param target 키 생성에 사용할 key 값
 * @return PBEKeySpec를 통해 난독화 & 동일한 길이의 결과 문자열 반환
 */
@Suppress("SameParameterValue")
@VisibleForTesting
fun pbkdf2Hash(
    target: String,
    salt: String,
    iterationValue: Int = 25,
): String {
    val iterationCount = iterationValue
    val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
    // 128-bit output, 16 bytes, encodes to a 22-character Base64 string without padding.
    val keySpec = PBEKeySpec(target.toCharArray(), salt.toByteArray(), iterationCount, 128)

    val validKey = factory.generateSecret(keySpec).encoded
    return String(Base64.encode(validKey, Base64.NO_PADDING or Base64.NO_WRAP), UTF_8_CHARSET)
}

/**
 * 앱 내 저장 공간에 저장하기 위한 난독화 키 생성
 *
 * Create a key for storage in the app's internal storage
 *
 * @param context 키 생성에 사용할 context
 * @return SecretKey를 생성하고, Prefix와 함께 알고리즘을 통해 생성된 Key 반환
 */
internal fun deriveKeystoreKey(context: Context): String {
    val keyPrefix = getKeyPrefix(context)

    // Android key-store HMAC keys need API 23 or later; older devices fall back to a PBKDF2-only
    // key.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Mac or Android key-store 사용 가능
        try {
            // Loading with null opens the device key-store without a password.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }
            // Key가 없으면 key 생성
            if (!keyStore.containsAlias(SECRET_KEY_ALIAS)) {
                Logger.v("PreferenceEncryptUtilV2", "Generate secretKey.")
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")
                    .apply {
                        init(
                            KeyGenParameterSpec.Builder(
                                SECRET_KEY_ALIAS,
                                KeyProperties.PURPOSE_SIGN,
                            ).build(),
                        )
                        generateKey()
                    }
            } else {
                Logger.v("PreferenceEncryptUtilV2", "Load secretKey.")
            }
            // The key never leaves the key-store; only the HMAC of the prefix is returned, so the
            // result is stable per device and install.
            val key = keyStore.getKey(SECRET_KEY_ALIAS, null) as SecretKey
            val mac = Mac.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256).apply {
                init(key)
            }
            val byteArray = mac.run {
                update(keyPrefix.toByteArray())
                doFinal()
            }
            return String(Base64.encode(byteArray, Base64.NO_PADDING or Base64.NO_WRAP), UTF_8_CHARSET)
        } catch (e: Exception) { // key-store 비정상 상태
            Logger.w("PreferenceEncryptUtilV2", "Generate/Load secretKey failed. Get secretKey.")
            // The fallback gives a different key from the key-store path, so data saved under one
            // path cannot be read under the other.
            return deriveLegacyKey(keyPrefix)
        }
    } else { // Mac or Android key-store 미지원
        Logger.v("PreferenceEncryptUtilV2", "Get secretKey.")
        return deriveLegacyKey(keyPrefix)
    }
}

/**
 * 입력된 값을 복호화 수행.
 * 1. 복호화 수행
 * 2. 영속 데이터 접두사와 비교
 *
 * Perform decryption of input values.
 *
 * @param context 키 생성에 사용할 context
 * @param hashedKey 암호화를 위한 key
 * @param inputValue 암호화된 값
 * @return 복호화된 값
 */
@Suppress("SameParameterValue")
internal fun decryptValue(
    context: Context,
    inputValue: String,
    hashedKey: String?,
): String? {
    // A null key makes runAesCipher return null, which is reported below as an empty value.
    val decryptValue: String? = runAesCipher(Cipher.DECRYPT_MODE, inputValue, hashedKey)
    val keyPrefix = getKeyPrefix(context)
    // The plaintext must start with the install-specific prefix; a value copied from another
    // install or app fails here and yields null.
    if (!decryptValue.isNullOrEmpty() && decryptValue.startsWith(keyPrefix)) {
        return decryptValue.substring(keyPrefix.length)
    } else {
        val errorMessage = if (decryptValue.isNullOrEmpty()) {
            "Decrypted value is empty!"
        } else {
            "Decrypted value does not start with '$keyPrefix'"
        }
        val exception = GamebaseException(
            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
            33,
            errorMessage,
        )
        Logger.e(
            "PreferenceEncryptUtilV2",
            "Encrypted string is corrupted!!"
        )
        reportError("PreferenceEncryptUtilV2.decryptValue", null, exception)
    }
    // Every failure path ends here with null.
    return null
}

/**
 * 난독화를 위한 식별값.
 * AppId, PackageName, FirstInstallTime을 String 합성
 *
 * Identification values for obfuscation.
 * It compounds AppId, PackageName, and FirstInstallTime into string.
 *
 * @param context 키 생성에 사용할 context
 * @return 식별값을 통해 합성된 문자열
 */
@VisibleForTesting
fun getKeyPrefix(context: Context): String {
    // The fallbacks keep the prefix non-empty when the app id or package name is missing.
    val uniqueAppId = AppIdProvider.getAppId(context) ?: "tcgb"
    val uniqueGamebaseId = context.packageName ?: "gamebase"
    val firstInstallTime = getFirstInstallTime(context)

    // Example: app id "A1", package "com.x", install time 1700 gives "A1com.x1700".
    return "$uniqueAppId$uniqueGamebaseId$firstInstallTime"
}

/**
 * 입력된 값을 암호화 수행
 * 1. 영속 데이터 접두사 추가
 * 2. 입력된 값과 접두사를 암호화 수행
 *
 * Encrypt Input Value
 *
 * @param context 키 생성에 사용할 context
 * @param value 암호화할 값
 * @param password 암호화를 위한 key
 * @return 암호화된 값
 */
fun encryptValue(context: Context, value: String, password: String): String? {
    val keyPrefix = getKeyPrefix(context)
    // The prefix is prepended so decryptValue can check the value belongs to this install.
    return runAesCipher(Cipher.ENCRYPT_MODE, keyPrefix + value, password)
}

/**
 * 영속 데이터 초기화를 통해서 동일한 AppID를 가진 게임에서 데이터 접근을 막기 위한 값
 *
 * A value to prevent data access in games with the same AppID through persistent data initialization
 *
 * @param context 키 생성에 사용할 context
 * @return 해당 앱 설치 시간
 */
private fun getFirstInstallTime(context: Context): Long {
    return try {
        // firstInstallTime changes on reinstall, so data left from an earlier install no longer
        // matches the prefix.
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).firstInstallTime
    } catch (e: Exception) {
        Logger.w("PreferenceEncryptUtilV2", "Exception from encryption")
        runIfNotTestApp(context) {
            reportError(
                "PreferenceEncryptUtilV2.getUniqueFixedString.getFirstInstallTime",
                null,
                GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    33,
                    "Fail from getting 'firstInstallTime'",
                    e,
                ),
            )
        }
        // On failure 0 is used, so the prefix stays deterministic but loses the install-time part.
        0L
    }
}
