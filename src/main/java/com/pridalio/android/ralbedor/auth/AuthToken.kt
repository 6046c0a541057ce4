package com.pridalio.android.ralbedor.auth

import java.io.Serializable

/**
 * The result of a login: the one-time code that the ID server issued, the PKCE code verifier of
 * the request that got it (the game's server exchanges both for a token) and the SNS it came from.
 */
data class AuthToken(val code: String, val codeVerifier: String?, val snsCode: String?) : Serializable
