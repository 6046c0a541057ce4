@file:JvmName("EncryptHelperKt")

package com.pridalio.android.gamebase.base.crypto

/**
 * Converts the byte array to hexadecimal.
 */
internal fun ByteArray.encodeHex(): String {
    // Each byte becomes exactly two lowercase hex digits, e.g. -1 gives "ff" and 10 gives "0a", so
    // the output length is twice the byte count.
    return joinToString("") {
        // Converts the unsigned byte value to a two-digit hexadecimal string
        it.toUByte().toString(16).padStart(2, '0')
    }
}

/**
 * Converts a hexadecimal string to bytes.
 */
internal fun String.decodeHex(): ByteArray {
    // Assumes an even-length hex string; a trailing odd digit becomes its own byte, and any
    // non-hex char throws NumberFormatException.
    return chunked(2)
        .map { it.toInt(16).toByte() }
        .toByteArray()
}
