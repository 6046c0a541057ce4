@file:JvmName("HexFormat")

package util

import com.pridalio.android.gamebase.base.crypto.encodeHex

/** Lowercase hexadecimal of [bytes], two digits a byte. */
fun toHexString(bytes: ByteArray): String = bytes.encodeHex()
