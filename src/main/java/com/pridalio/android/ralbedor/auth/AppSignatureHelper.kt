package com.pridalio.android.ralbedor.auth

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest

/**
 * The app's signature and the 11-character hash of the package and signature that an SMS for the
 * app carries, so that the SMS service can tell it is for this app.
 */
internal object AppSignatureHelper {

    @Suppress("DEPRECATION")
    fun getSignature(context: Context): Signature? = try {
        // Only the first signature is used. A package that cannot be found, or one without
        // signatures, gives null.
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** SHA-256 of "package signature", its first 9 bytes in Base64 (11 characters). */
    fun getAppHash(context: Context, signature: String): String? = try {
        val digest = MessageDigest.getInstance("SHA-256").digest("${context.packageName} $signature".toByteArray(Charsets.UTF_8))
        // 9 bytes encode to exactly 12 Base64 characters with no padding; the substring keeps the
        // first 11 of them.
        Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    } catch (e: Exception) {
        null
    }
}
