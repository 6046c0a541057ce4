/*
 * Declares the account-mapping operations and the two callback types through which their
 * asynchronous results come back. Each operation reports exactly one outcome, success or failure,
 * and a failure may still carry a token parsed from the reply.
 */
package auth.mapping

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.base.GamebaseException

interface AuthMappingApi {
    /**
     * Shared by all three add operations; onFailure may receive a token alongside the exception
     * when the reply body could be parsed.
     */
    interface AddMappingCallback {
        fun onSuccess(authToken: AuthToken?)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException?)
    }

    /**
     * Same shape as AddMappingCallback, but used only by removeMapping.
     */
    interface RemoveMappingCallback {
        fun onSuccess(authToken: AuthToken?)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException?)
    }

    fun addMapping(userId: String, accessToken: String, authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential, callback: AddMappingCallback)
    fun addMappingForcibly(userId: String, accessToken: String, forcingMappingKey: String, authProviderConfiguration: AuthProviderConfiguration, authProviderCredential: AuthCredential, callback: AddMappingCallback)
    /**
     * Takes a ticket instead of a provider configuration and credential; its fields supply the
     * forcing key, idP code and the mapped user's access token.
     */
    fun addMappingWithTicket(userId: String, currentUserAccessToken: String, forcingMappingTicket: ForcingMappingTicket, callback: AddMappingCallback)
    fun removeMapping(providerName: String, userId: String, accessToken: String, callback: RemoveMappingCallback)
}
