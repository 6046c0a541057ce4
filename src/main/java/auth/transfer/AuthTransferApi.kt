/*
 * Declares four asynchronous transfer-account operations that return nothing and report only
 * through a callback of their own. Issue, renew and query deliver a TransferAccountInfo, while the
 * identity-provider login variant delivers an AuthToken.
 */
package auth.transfer

import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException

internal interface AuthTransferApi {

    /**
     * accessToken may be null; AuthTransferService hands it to the request as given.
     */
    fun issueTransferAccount(
        userId: String,
        accessToken: String?,
        callback: IssueTransferAccountCallback
    )

    fun requestTransferAccountWithIdpLogin(
        providerCode: String?,
        accessToken: String?,
        configuration: AuthProviderConfiguration,
        credential: AuthCredential,
        callback: IdpLoginTransferAccountCallback
    )

    /**
     * AuthTransferService checks configuration first and fails locally, without any request, if it
     * is invalid.
     */
    fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: RenewTransferAccountCallback
    )

    fun queryTransferAccount(
        userId: String,
        accessToken: String?,
        callback: QueryTransferAccountCallback
    )

    /**
     * AuthTransferService passes null as info on every failure.
     */
    interface IssueTransferAccountCallback {
        fun onSuccess(info: TransferAccountInfo?)
        fun onFailure(info: TransferAccountInfo?, exception: GamebaseException?)
    }

    interface RenewTransferAccountCallback {
        fun onSuccess(info: TransferAccountInfo?)
        fun onFailure(info: TransferAccountInfo?, exception: GamebaseException?)
    }

    interface QueryTransferAccountCallback {
        fun onSuccess(info: TransferAccountInfo?)
        fun onFailure(info: TransferAccountInfo?, exception: GamebaseException?)
    }

    /**
     * Carries an AuthToken; AuthTransferService passes null as token on every failure.
     */
    interface IdpLoginTransferAccountCallback {
        fun onSuccess(token: AuthToken?)
        fun onFailure(token: AuthToken?, exception: GamebaseException?)
    }
}
