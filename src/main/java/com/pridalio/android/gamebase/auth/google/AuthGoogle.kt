/*
 * Connects Google Sign-In to the AuthProvider contract. initialize builds sign-in options from the
 * configuration's client id and optional scope list. authorize tries a silent sign-in first and
 * falls back to the interactive sign-in screen, whose result comes back through onActivityResult.
 * A successful account goes to handleSignInAccount, which turns its server auth code into an
 * AuthCredential plus AuthProfile for the stored ProfileListener. The activity and listener are
 * held only for one login, while credential and profile are cleared by logout and withdraw, whose
 * task outcomes reach callers through the AuthCallback adapters. initialize must run first,
 * because the later calls use the options and client it creates.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth.AuthCredential
import app.auth.AuthProviderConfiguration
import app.auth2.AuthProfile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.error.ParameterVerifier

class AuthGoogle : AuthProvider {

    /**
     * Shared by logout and withdraw, where it is attached to each sign-out or revoke task and logs
     * the outcome text from describeResult.
     */
    private val taskResultLogger = { task: Task<*> -> Logger.d(TAG, "task result(${describeResult(task)})") }

    /**
     * First created in initialize from the application context, then replaced in authorize by a
     * client bound to the activity; logout and withdraw use whichever was set last.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Built once in initialize and reused by authorize to create the activity-bound client.
     */
    private lateinit var googleSignInOptions: GoogleSignInOptions

    private lateinit var providerName: String
    /**
     * Set together with profile in handleSignInAccount and cleared together with it by
     * clearSession.
     */
    private var credential: AuthCredential? = null
    private var profile: AuthProfile? = null

    /**
     * Written only by initialize when it stops early on a null argument or an empty client id;
     * getLastError reports it.
     */
    private var initError: GamebaseException? = null

    /**
     * Together with loginCallback, this holds the state of one login from authorize until
     * clearLoginCallbacks nulls both.
     */
    private var activity: Activity? = null
    private var loginCallback: AuthProvider.ProfileListener? = null

    /**
     * AuthProvider 초기화
     *
     * @param applicationContext [Application#getApplicationContext()]
     * @param configuration AuthProvider 초기화 설정 정보
     */
    override fun initialize(applicationContext: Context?, configuration: AuthProviderConfiguration?) {
        Logger.d(TAG, "initialize()")

        // Each early return leaves the options and client unset.
        if (applicationContext == null) {
            initError = ParameterVerifier.nullArgumentError("applicationContext")
            return
        }

        if (configuration == null) {
            initError = ParameterVerifier.nullArgumentError("authProviderConfiguration")
            return
        }

        // This resource value is read only to be logged.
        val playServiceVersion = applicationContext.resources.getInteger(R.integer.google_play_services_version)
        Logger.d(TAG, "Auth Google Adapter Version: ${adapterVersion}")
        Logger.d(TAG, "Google Play Service Version: $playServiceVersion")

        // Assigned before the client id check, so the provider type is set even when that check
        // fails.
        this.providerName = configuration.providerName

        val clientId = configuration.clientId
        // Both a null and an empty client id stop initialization here.
        if(clientId.isNullOrEmpty()) {
            initError = ParameterVerifier.emptyArgumentError("clientId")
            return
        }
        Logger.i(TAG, "clientId: $clientId")
        // The one client id requests both the ID token and the server auth code;
        // handleSignInAccount fails the login without the auth code.
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestServerAuthCode(clientId)

        try {
            // Collects scope names for one verbose log line; for a scope list of "email" and
            // "profile" it logs both names and requests two Scope objects.
            var scopes = "Google Sign-in Scopes(from Gamebase Console) :"
            val additionalInfo = configuration.idpAdditionalInfo
            if (additionalInfo.containsKey("scope")) {
                // The cast is unchecked, so a wrong value type throws inside the loop; the empty
                // catch swallows it, scopes added before the throw stay in the builder, and the
                // options are still built.
                @Suppress("UNCHECKED_CAST")
                (additionalInfo["scope"] as List<String>?)?.forEach {
                    scopes += " $it"
                    builder.requestScopes(Scope(it))
                }
                Logger.v(TAG, scopes)
            }
        }
        catch (e: Exception) {}
        googleSignInOptions = builder.build()
        googleSignInClient = GoogleSignIn.getClient(applicationContext, googleSignInOptions)
    }

    /**
     * Reports only initialization problems; login, logout and withdraw errors go to their
     * callbacks.
     */
    override fun getLastError(): GamebaseException? {
        return initError
    }

    /**
     * AuthProvider 제공자명
     *
     * @return AuthProvider 제공자명
     */
    override fun getProviderType(): String {
        return providerName
    }

    /**
     * @return null
     */
    fun getProviderName(): String? {
        return null
    }

    /**
     * 사용자 프로필 정보를 제공하는 사용자의 ID와 선택적으로 이름과 아바타 정보
     *
     * @return 사용자 프로필 정보
     */
    override fun getProfile(): AuthProviderProfile? {
        return profile
    }

    /**
     * 로그아웃 여부
     *
     * @return 항상 true
     */
    override fun isLoggedOut(): Boolean {
        // This always reports logged out, whatever the session state, so the saved token can log in.
        return true
    }

    /**
     * adapter module 의 버전 정보
     *
     * @return adapter 버전 정보
     */
    override public fun getAdapterVersion(): String {
        return "2.66.3"
    }

    /**
     * 로그인된 사용자의 ID를 반환
     *
     * @return 로그인된 사용자의 ID; 프로필이 없는 경우 null을 반환
     */
    override fun getUserId(): String? {
        // Null before a successful sign-in and after clearSession.
        return profile?.getUserId()
    }

    /**
     * This adapter supplies no access token; a login hands over the server auth code inside
     * AuthCredential.
     */
    override fun getAccessToken(): String? = null

    /**
     * Starts Google sign-in, trying a silent sign-in first.
     */
    override fun authorize(activity: Activity,
                           configuration: AuthProviderConfiguration,
                           callback: AuthProvider.ProfileListener?) {
        Logger.d(TAG, "login()")

        // The sign-in completes asynchronously, so the activity and listener are kept for
        // trySilentSignIn, startLoginWithView and onActivityResult.
        this.activity = activity
        this.loginCallback = callback
        // Needs the options built by initialize; the new client is bound to this activity.
        this.googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)

        trySilentSignIn()
    }

    private fun trySilentSignIn() {
        Logger.d(TAG, "signIn()")

        val task = googleSignInClient.silentSignIn()
        task.addOnCompleteListener {
            try {
                Logger.d(TAG, "silentSignIn success")
                // getResult throws ApiException for a failed task, which leads to the sign-in
                // screen, as a null account does.
                val account = it.getResult(ApiException::class.java)
                if (account == null) {
                    startLoginWithView()
                } else {
                    handleSignInAccount(account)
                }
            } catch (e: ApiException) {
                Logger.v(TAG, "silentSignIn not worked :${GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)} Try authorize with view.")
                startLoginWithView()
            }
        }
    }

    /**
     * Launching Google Sign In view.
     */
    private fun startLoginWithView() {
        Logger.d(TAG, "try loginWithView")
        // activity is null only after clearLoginCallbacks, and then nothing is launched.
        activity?.startActivityForResult(googleSignInClient.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, ${intent?.toString() ?: "null"})")
        // Results that arrive when no login is in progress are ignored.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        // Result of the sign-in view started by startLoginWithView().
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // The returned task is already complete, so its result is read directly instead of
            // through a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
            Logger.d(TAG, "handleSignInResult: ${task.isSuccessful}")
            try {
                val account = task.getResult(ApiException::class.java)
                handleSignInAccount(account)
            } catch (e: ApiException) {
                Logger.w(TAG, "signInResult failed.")
                handleSignInError(e)
            }
        }
    }

    /**
     * Chains success, cancel and failure listeners that translate the task outcome into
     * AuthCallback calls, ignoring the result value; it returns the same task so callers can add
     * more listeners.
     */
    private fun <T> bindCallbacks(task: Task<T>, callback: AuthCallback?): Task<T> {
        return task.addOnSuccessListener { result -> notifySuccess(callback, result) }
                .addOnCanceledListener { notifyCancel(callback) }
                .addOnFailureListener { exception -> notifyFailure(callback, exception) }
    }

    private fun notifySuccess(callback: AuthCallback?, result: Any?) {
        callback?.onSuccess()
        return
    }

    private fun notifyCancel(callback: AuthCallback?) {
        callback?.onCancel()
    }

    private fun notifyFailure(callback: AuthCallback?, exception: Exception) {
        // Every task failure is reported as code 3009 with the exception attached.
        callback?.onFailure(GamebaseError.newError(DOMAIN, 3009, exception))
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")
        // Without an activity, sign-out is started but not awaited: the session is cleared and
        // success reported at once.
        if (activity == null) {
            googleSignInClient.signOut().apply { addOnCompleteListener(taskResultLogger) }
            clearSession()
            callback?.onSuccess()
            return
        }

        // When Play services are unavailable, the caller gets the error, the session is cleared
        // and no task is started.
        if (!isPlayServicesAvailable(activity)) {
            callback?.onError(createPlayServiceUnavailableError())
            clearSession()
            return
        }
        // clearSession runs right after the task starts, so credential and profile are null
        // whether sign-out later succeeds or fails.
        bindCallbacks(googleSignInClient.signOut(), callback?.wrapLogoutCallback())
                .addOnCompleteListener(taskResultLogger)
        clearSession()
    }

    override fun withdraw(activity: Activity, callback: AuthProvider.WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        if (!isPlayServicesAvailable(activity)) {
            callback?.onError(createPlayServiceUnavailableError())
            clearSession()
            return
        }
        // revokeAccess disconnects the app from the account rather than only signing out; its
        // outcome goes through the same callback path as logout.
        bindCallbacks(googleSignInClient.revokeAccess(), callback?.wrapWithdrawCallback())
                .addOnCompleteListener(taskResultLogger)
        clearSession()
    }

    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccount(account)

        val serverAuthCode = account.serverAuthCode
        // Without a server auth code the login ends with code 3999, the listener and activity are
        // dropped, and any earlier credential and profile are left unchanged.
        if (serverAuthCode == null) {
            // Retrieve serverAuthCode of Google Account is null.
            // You must set GoogleSignInOptions.Builder.requestServerAuthCode()
            val warnMessage = "Google serverAuthCode is null. Set GoogleSignInOptions.Builder.requestServerAuthCode()"
            Logger.w(TAG, warnMessage)
            loginCallback?.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, warnMessage))
            clearLoginCallbacks()
            return
        }

        // Both objects are replaced on every successful sign-in; the credential pairs providerName
        // with the server auth code.
        credential = AuthCredential(providerName, serverAuthCode)
        profile = AuthProfile()
        profile?.apply {
            displayName = account.displayName
            givenName = account.givenName
            familyName = account.familyName
            email = account.email
            setUserId(account.id)
            account.photoUrl?.let { photoUrl ->
                this@AuthGoogle.profile?.photoUrl = photoUrl.toString()
            }
        }
        // The listener is cleared after use, so a later onActivityResult finds loginCallback null
        // and returns.
        loginCallback?.onProfile(credential, profile)
        clearLoginCallbacks()
    }

    private fun logAccount(account: GoogleSignInAccount) {
        Logger.v(TAG, "personName: ${account.displayName}")
        Logger.v(TAG, "personGivenName: ${account.givenName}")
        Logger.v(TAG, "personFamilyName: ${account.familyName}")
        Logger.v(TAG, "personEmail: ${account.email}")
        Logger.v(TAG, "personId: ${account.id}")
        Logger.v(TAG, "personPhoto: ${account.photoUrl}")
        // Tokens are masked so that they never reach the log.
        Logger.v(TAG, "idToken: ${if (account.idToken != null) "****" else "null"}")
        Logger.v(TAG, "serverAuthCode: ${if (account.serverAuthCode != null) "****" else "null"}")
    }

    /**
     * Leaves loginCallback and activity untouched; clearLoginCallbacks is the counterpart for
     * those two.
     */
    private fun clearSession() {
        credential = null
        profile = null
    }

    private fun isPlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        // Any result other than SUCCESS counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS
    }

    private fun handleSignInError(e: ApiException) {
        val connectionResultCode = e.statusCode
        val connectionResultMsg = CommonStatusCodes.getStatusCodeString(connectionResultCode)

        Logger.v(TAG, "resultStatusCode: $connectionResultCode")
        Logger.v(TAG, "resultStatusMessage: $connectionResultMsg")

        // A user cancel reaches the listener through onIntent(null) with no error and no dialog;
        // every other status code gets an error and an error dialog.
        when (connectionResultCode) {
            SIGN_IN_CANCELLED -> {
                loginCallback?.onIntent(null)
                clearLoginCallbacks()
            }
            else -> {
                loginCallback?.onError(toGamebaseError(e))
                // The dialog needs the activity, so it is shown before clearLoginCallbacks() nulls it.
                showErrorDialog(connectionResultCode)
                clearLoginCallbacks()
            }
        }
    }

    private fun showErrorDialog(connectionResultCode: Int) {
        activity?.let { activity ->
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            // The dialog uses request code 1001, which onActivityResult does not check, so its
            // result is not processed.
            val dialog = googleApiAvailability.getErrorDialog(activity, connectionResultCode,
                                                              REQUEST_CODE_END_AT_RESULT)
            // getErrorDialog can return null, and then nothing is shown.
            dialog?.show()
        }
    }

    private fun clearLoginCallbacks() {
        loginCallback = null
        activity = null
    }

    private fun toGamebaseError(e: ApiException): GamebaseException {
        val statusCodeString = CommonStatusCodes.getStatusCodeString(e.statusCode)
        // The status text is appended to the 3009 error, with a GamebaseException named after
        // ApiException and carrying the status code as its cause.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 3009, statusCodeString,
                                                       GamebaseException(ApiException::class.java.canonicalName, e.statusCode, e))
    }

    private fun describeResult(task: Task<*>): String {
        return when {
            // Order matters: a success or cancel is reported as such, and any other finished task
            // counts as Failed.
            task.isSuccessful -> "Success"
            task.isCanceled -> "Cancel"
            else -> "Failed"
        }
    }

    private fun createPlayServiceUnavailableError(): GamebaseException {
        // Returned by logout and withdraw when the Play services check fails.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, 10,
                                                       "Google Play Service is not available. User can update or repair google play service.")
    }

    /**
     * A shared shape that lets bindCallbacks serve both logout and withdraw callbacks.
     */
    interface AuthCallback {
        fun onSuccess()

        fun onCancel()

        fun onFailure(gamebaseException: GamebaseException?)
    }

    /**
     * Forwards task outcomes to a WithdrawCallback, mapping onFailure to onError.
     */
    private class WithdrawCallbackAdapter(private val callback: AuthProvider.WithdrawCallback) : AuthCallback {

        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onCancel() {
            callback.onCancel()
        }

        override fun onFailure(gamebaseException: GamebaseException?) {
            callback.onError(gamebaseException)
        }

    }

    /**
     * Forwards task outcomes to a LogoutCallback, mapping onFailure to onError.
     */
    private class LogoutCallbackAdapter(private val callback: AuthProvider.LogoutCallback) : AuthCallback {

        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onCancel() {
            callback.onCancel()
        }

        override fun onFailure(gamebaseException: GamebaseException?) {
            callback.onError(gamebaseException)
        }

    }

    /**
     * Called through ?. in withdraw, so a null callback yields a null AuthCallback and
     * bindCallbacks notifies nobody.
     */
    private fun AuthProvider.WithdrawCallback.wrapWithdrawCallback(): WithdrawCallbackAdapter? {
        return WithdrawCallbackAdapter(this)
    }

    /**
     * Called through ?. in logout, so a null callback yields a null AuthCallback and bindCallbacks
     * notifies nobody.
     */
    private fun AuthProvider.LogoutCallback.wrapLogoutCallback(): LogoutCallbackAdapter? {
        return LogoutCallbackAdapter(this)
    }

    private companion object {
        private const val TAG = "AuthGoogle"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogle"

        /**
         * onActivityResult matches this code for the sign-in screen result.
         */
        private const val REQUEST_CODE_SIGN_IN = 1000
        private const val REQUEST_CODE_END_AT_RESULT = 1001

        /**
         * Google Api 사용 중 로그인 창을 취소시 발생하는 Error 값
         */
        private const val SIGN_IN_CANCELLED = 12501
    }

}
