/*
 * Declares two asynchronous login calls, one with a provider access token and one with an
 * identity-provider credential, each answering through its own listener. A failure may still carry
 * an auth token, so callers cannot assume it is null.
 */
package auth.login

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

interface LoginClient {
    fun requestTokenLogin(
        providerName: String,
        accessToken: String?,
        payloadAccessToken: String,
        tokenSecret: String?,
        optionalParams: Map<String, Any?>?,
        callback: LastLoggedInLoginListener
    )

    fun requestIdpLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthCredential,
        callback: IdPLoginListener
    )

    interface LastLoggedInLoginListener {
        fun onSuccess(authToken: AuthToken?)

        // The two flags tell the caller whether to discard its saved auth token and its record of
        // the last provider used.
        fun onFailure(
            authToken: AuthToken?,
            throwable: GamebaseException?,
            shouldResetAuthToken: Boolean,
            shouldResetLastLoggedInProvider: Boolean
        )
    }

    interface IdPLoginListener {
        fun onSuccess(authToken: AuthToken?)

        fun onFailure(
            authToken: AuthToken?,
            throwable: GamebaseException?
        )
    }
}
