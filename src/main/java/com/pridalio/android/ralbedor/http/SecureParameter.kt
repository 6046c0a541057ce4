/*
 * Immutable triple of the state value and the PKCE code verifier and challenge; any of them may be
 * null.
 */
package com.pridalio.android.ralbedor.http

internal data class SecureParameter(val state: String?,
                                    val codeVerifier: String?,
                                    val codeChallenge: String?)
