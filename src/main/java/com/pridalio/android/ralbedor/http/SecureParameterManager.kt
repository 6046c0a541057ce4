/*
 * Keeps the current state and PKCE pair as process-wide singleton state. generate replaces all
 * three values at once, and reset sets them all back to null.
 */
package com.pridalio.android.ralbedor.http

import app.util4.PkceUtil
import java.math.BigInteger
import java.security.SecureRandom

internal object SecureParameterManager {
    var secureParameter = SecureParameter(null, null, null)

    fun reset() {
        secureParameter = SecureParameter(null, null, null)
    }

    fun generate() {
        // 128 random bits written in base 20 give up to 30 digits, and fewer when leading zeros
        // drop out.
        val state = BigInteger(128, SecureRandom()).toString(20)
        val codeVerifier = PkceUtil.generateCodeVerifier()
        val codeChallenge = PkceUtil.createCodeChallenge(codeVerifier)

        secureParameter = SecureParameter(state,
                codeVerifier,
                codeChallenge)
    }
}
