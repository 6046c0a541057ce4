/*
 * Moves stored preferences from their original keys to hashed keys, with values re-encrypted by
 * encryptValue. Each key group runs through a chain of one-argument functions that pass along
 * triples of original key, hashed key and value. The chain drops absent keys, reads the values,
 * decrypts them for one group only, re-encrypts them, writes them under the hashed key and then
 * removes the original key. An entry dropped at any step is neither written nor removed, so its
 * old value stays where it was.
 */
@file:JvmName("PreferencesMigration1To2Kt")

package com.pridalio.android.gamebase.base.preferences.migration

import android.content.Context
import cipher.AesDecryptor
import arrow.core.andThen
import arrow.core.curried
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.getHashedKey
import com.pridalio.android.gamebase.base.preferences.encryptValue
import keystore.KeyProvider

/**
 * Keys read as plain strings and re-encrypted with no decrypt step.
 */
private val notEncryptedStringKeys = listOf(
    "device_key",
    "guest_uuid",
    "auth_last_logged_in_provider",
    "auth_gamebase_token",
    "gamebase_sub_code",
    "authExtraParams"
)

private val notEncryptedLongKeys = listOf(
    "launching_last_checked_notice_time"
)

/**
 * Keys whose stored strings pass through decryptPreferencesEncryptSpecV1 before they are
 * re-encrypted.
 */
private val encryptedStringKeys = listOf(
    "terms_sequence",
    "init_failed_maybe_terminated_service",
    "terms_version",
    "terms_update_payload",
    "auth_last_logged_in_third_idp_code",
    "init_last_user_zone_type",
    "auth_last_logged_in_user_id",
    "auth_last_logged_in_idp",
    "internal_report_configuration",
    "purchase_init_settings",
    "purchase_init_error_log",
    "gamebase.solvalix.disable.id.list",
    "gamebase.push.notification.options",
    "twitterAccessToken",
    "twitterAccessTokenSecret",
    "gamebase.auth.adapter.weibo.accesstoken",
    "gamebase.auth.adapter.weibo.refreshtoken",
    "gamebase.auth.adapter.weibo.uid",
    "gamebase.auth.adapter.weibo.v4.accesstoken",
    "gamebase.auth.adapter.weibo.v4.refreshtoken",
    "gamebase.auth.adapter.weibo.v4.uid"
)

// Triples carry (original key, hashed key, value).
internal val decryptPreferencesEncryptSpecV1: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { context, list ->
    val decryptor = AesDecryptor(context, "AES/CBC/PKCS5Padding")
    list.flatMap { triple ->
        val key = triple.first
        // A null result drops the entry; the hashed-key slot is reset to an empty string and later
        // filled in by encryptPreferencesEncryptSpecV2.
        val value = decryptor.decrypt(triple.third)

        if (value != null) {
            listOf(Triple(key, "", value))
        } else {
            emptyList()
        }
    }
}

internal val encryptPreferencesEncryptSpecV2: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { context, list ->
    val keyProvider = KeyProvider(context)
    list.flatMap { triple ->
        val key = triple.first
        val value = triple.third
        val hashKey = context.getHashedKey(key)

        val encryptValue = context.encryptValue(value, keyProvider.provideKey(context))

        // Both a non-empty hashed key and an encrypted value are needed; otherwise the entry is
        // dropped, so the later put and remove steps leave its original key alone.
        if (hashKey.isNotEmpty() && !encryptValue.isNullOrEmpty()) {
            listOf(Triple(key, hashKey, encryptValue))
        } else {
            emptyList()
        }
    }
}

private val removeNotExistKeys: (List<String>) -> List<String> = { keys ->
    keys.filter { key ->
        PreferencesUtil.contains(key)
    }
}

private val getStringValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { keys ->
    keys.flatMap { key ->
        val value = PreferencesUtil.getString(key, null)
        // Empty strings are skipped as well as missing ones, so they stay under the original key.
        if (!value.isNullOrEmpty()) {
            listOf(Triple(key, "", value))
        } else {
            emptyList()
        }
    }
}

private val getLongValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { keys ->
    keys.flatMap { key ->
        val value = PreferencesUtil.getLong(key, Long.MAX_VALUE)
        if (value != Long.MAX_VALUE) {
            listOf(Triple(key, "", value.toString()))
        } else {
            emptyList()
        }
    }
}

/**
 * Writes each value under its hashed key and returns the list unchanged so removePreference can
 * run next.
 */
private val putPreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.map { triple ->
        PreferencesUtil.putString(triple.second, triple.third)
        triple
    }
}

/**
 * Runs after putPreference, so an original key is deleted only after its value has been written
 * under the hashed key.
 */
private val removePreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.map { triple ->
        PreferencesUtil.remove(triple.first)
        triple
    }
}

/**
 * andThen feeds each step's output into the next. curried()(context) fixes the context so the
 * two-argument encryptor fits the one-argument chain. The result is the list of triples that were
 * written.
 */
internal val migrateNotEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> = { context, list ->
    (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen
            putPreference andThen
            removePreference)(list)
}

internal val migrateNotEncryptedLongValues: (Context, List<String>) -> List<Triple<String, String, String>> = { context, list ->
    (removeNotExistKeys andThen
            getLongValueFromPreference andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen
            putPreference andThen
            removePreference)(list)
}

internal val migrateEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> = { context, list ->
    (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            decryptPreferencesEncryptSpecV1.curried()(context) andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen
            putPreference andThen
            removePreference)(list)
}

/**
 * Runs the plain-string, long and encrypted-string groups in that order, and returns nothing.
 */
fun migrate1To2(context: Context) {
    Logger.d("PreferencesMigration1To2", "migrate1to2")
    migrateNotEncryptedStringValues(context, notEncryptedStringKeys)
    migrateNotEncryptedLongValues(context, notEncryptedLongKeys)
    migrateEncryptedStringValues(context, encryptedStringKeys)
}
