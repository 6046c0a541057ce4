/*
 * Collects SDK events and failures from many listener callbacks and turns each one into a
 * category, a stability code and a map of custom fields, which are handed to the shared builder
 * helpers. report() passes an entry on to the instance logger, but only when the loaded stability
 * settings allow it. The constructor marks the object as initializing and then loads those
 * settings on a background thread. It uses the settings passed in, or else the bundled encrypted
 * file or the stored preference copy, whichever has the newer appKeyVersion. That thread creates
 * the logger and flips initStatus to INITIALIZED; until then post() and report() poll initStatus
 * for a bounded time. Several report paths are throttled through ignoreDuplicatedCommand keys, and
 * a later success clears those keys again.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import listener.LevelUpListener
import authlistener.ExtendedAuthListener as LoginListener
import listener.PurchaseResultListener
import listener.ErrorListener as ResetUserLevelListener
import listener.UserDataListener
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.error.Validate
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.domainlisteners.DomainConnectListener
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internalreport.clearDuplicationRecord
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.util.decryptWithHexPassword
import app.websocket.WebSocketClient
import errorreport.ErrorListenerImpl
import eventlisteners.CoreDataListener
import listener.ServerPushListener as SystemInfoListener
import featurelisteners.ItemListListener
import featurelisteners.NotConsumedListener
import listener.PurchaseListener
import featurelisteners.PushRegisterListener
import app.launching2.AbstractLaunchingInfoListener
import observerlisteners.ObserverListener
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt as UnconsumedReceipt
import retryrule.BackoffRule
import retryrule.LinearRule
import retryrule.ChainedRule
import retryrule.DailyRule
import pushlistener.ServerPushListener
import app.localization.LoaderFactory
import termslisteners.TermsListener
import cynovio.core.ServiceZone
import core.CoreService
import core.InstanceLogger
import core.LogLevel
import core.LoggerConfig as LoggerConfiguration
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import kotlin.concurrent.thread
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import org.json.JSONObject

internal class GamebaseInternalReport : AbstractLaunchingInfoListener, ObserverListener, ServerPushListener, PurchaseListener, ItemListListener, NotConsumedListener, LevelUpListener, UserDataListener, PurchaseResultListener, ResetUserLevelListener, LoginListener, CoreDataListener, SystemInfoListener, TermsListener, DomainConnectListener, PushRegisterListener {
    /**
     * The constructor moves the status from NOT_INITIALIZED to ASYNC_INITIALIZING. initLoader then
     * moves it to INITIALIZED whether or not settings or a logger were obtained. Only INITIALIZED
     * lets entries pass shouldLog and lets post() run its function.
     */
    enum class InitStatus {
        NOT_INITIALIZED,
        ASYNC_INITIALIZING,
        INITIALIZED
    }

    /**
     * Stays null until initLoader finishes, and stays null for good when no settings were found or
     * logger creation failed. While it is null, reportLogEntry discards every entry, and
     * onAuthTokenUpdate only writes preferences.
     */
    private var logger: InstanceLogger? = null

    /**
     * Holds the settings initLoader chose for the active zone. When it is null, logging stays off,
     * isSpecificUserFlagEnabled returns false and getAppKeyVersion returns 0.
     */
    private var stability: LaunchingStability? = null

    /**
     * Wait budget shared by every report() call for the life of the instance. Each waiting step
     * adds 200 ms and the field is never reset, so once it reaches 5000 ms no later call waits.
     * post() keeps its own local counter instead.
     */
    private var elapsedTime: Long = 0L

    /**
     * Assigned explicitly in initLoader, because the observable delegate below runs its callback
     * only on later assignments, never for its initial value.
     */
    private lateinit var gamebaseStringLoader: LocalizedStringLoader

    private var appType: String? = null

    /**
     * Written once from the loader thread and read from callers' threads and coroutines, so the
     * status is kept in an atomic holder.
     */
    private var initStatus = AtomicReference(InitStatus.NOT_INITIALIZED)

    /**
     * Reassigning this pair rebuilds gamebaseStringLoader through LoaderFactory. The default value
     * points at the bundled file that initLoader reads when no settings are passed in.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(
        Pair(GamebaseStringSourceType.FILE, "defaultstability.txt")
    ) { _, _, newValue ->
        gamebaseStringLoader = LoaderFactory.createLoader(newValue)
    }

    /**
     * Returns without waiting. Game info and the zone are resolved on the caller's thread, while
     * settings and the logger are loaded on a new thread. Calls made in between see
     * ASYNC_INITIALIZING.
     */
    constructor(context: Context, launchingStability: LaunchingStability?, zoneType: String?, appType: String?) {
        this.appType = appType
        // Set before the thread starts, so that report() and post() called right after
        // construction wait for the loader. Under NOT_INITIALIZED, post() would drop its function
        // and report() would send at once into shouldLog, which would reject the entry.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        initGameInfo(context)
        // A null or empty zoneType falls back to the last stored user zone, or to "real" if that
        // lookup fails.
        val convertedZoneType = resolveZoneType(zoneType)

        thread {
            initLoader(context, launchingStability, convertedZoneType)
        }
    }

    /**
     * The zone string picks the alpha, beta or real block of the parsed settings. Matching is
     * exact and case-sensitive, so any other value, for example "ALPHA" or "gov", selects the real
     * block.
     */
    private fun initLoader(context: Context, launchingStability: LaunchingStability?, zoneType: String) {
        var stabilityResult = launchingStability
        var instanceLogger: InstanceLogger? = null

        // Runs only when no settings were handed in. A non-null launchingStability is used as
        // given and is never compared with the stored copy.
        if (stabilityResult == null) {
            try {
                gamebaseStringLoader = LoaderFactory.createLoader(gamebaseStringSourceInfoPair)
                // Loads the file named by the pair, then decrypts it and parses it. A null result
                // at any step leaves stabilityResult null, and the stored copy is still consulted
                // below. An exception thrown here jumps to the outer catch and skips the stored
                // copy entirely.
                val stabilityString = gamebaseStringLoader.load(context, gamebaseStringSourceInfoPair.second, true)
                stabilityResult = stabilityString?.let { decryptWithHexPassword(it) }?.let {
                    JsonUtil.fromJson(it, InternalReportStability::class.java)
                }?.let {
                    when (zoneType) {
                        "alpha" -> it.alpha
                        "beta" -> it.beta
                        else -> it.real
                    }
                }

                // Reads the copy persisted by an earlier run. An empty value, a missing key or a
                // parse failure all yield null, and the failure is logged only at verbose level.
                val storedStability: LaunchingStability? = try {
                    val storedString = PreferencesUtil.getString("internal_report_configuration", null)
                    if (storedString.isNullOrEmpty()) {
                        null
                    } else {
                        JsonUtil.fromJson(storedString, InternalReportStability::class.java).let {
                            when (zoneType) {
                                "alpha" -> it.alpha
                                "beta" -> it.beta
                                else -> it.real
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.v(TAG, "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION")
                    null
                }

                // The stored copy wins when there is no bundled settings block or when the stored
                // appKeyVersion is equal or newer. For example, bundled 3 with stored 3 keeps the
                // stored copy, while bundled 3 with stored 2 keeps the bundled one. A newer
                // bundled file therefore replaces an older stored one.
                if (storedStability != null && (stabilityResult == null || storedStability.appKeyVersion >= stabilityResult.appKeyVersion)) {
                    stabilityResult = storedStability
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "Failed to load defaultstability.txt : ${e.message}")
                // Any failure while reading or decoding the bundled file leaves the object without
                // settings, so logging stays off for the rest of this run.
                stabilityResult = null
            }
        }

        this.stability = stabilityResult

        // 캐시: 작업 결과가 실패하더라도 Null 처리를 위해 Result 객체가 아닌 Throwable 객체를 사용
        // 기능 안정성: 캐시에 실패 시에도 기능은 수행 되어야 함
        var internalLogger: Throwable? = null

        // When no settings were found, nothing is persisted and no logger is created, but
        // initialization still completes below.
        val currentStability = this.stability
        if (currentStability != null) {
            try {
                // Serialises the chosen settings under the zone name as the only key. The write
                // replaces whatever was stored before, so after this call the stored value holds
                // just the current zone's block.
                val configJson = JSONObject().put(zoneType, JSONObject(currentStability.toJsonString()))

                try {
                    PreferencesUtil.putString("internal_report_configuration", configJson.toString())
                    internalLogger = null
                } catch (e: Exception) {
                    // The failure is kept rather than reported here. It is reported as wrong usage
                    // only after the status has become INITIALIZED.
                    internalLogger = e
                    e.printStackTrace()
                    Logger.w(TAG, "Exception occurred : ${e.message}")
                }

                // The zone is upper-cased for the ServiceZone lookup, and an unrecognised name
                // falls back to REAL.
                val serviceZone = ServiceZone.fromStringOrDefault(zoneType.uppercase(), ServiceZone.REAL)
                val loggerConfiguration = LoggerConfiguration.Builder()
                    .setAppKey(currentStability.appKey)
                    .setServiceZone(serviceZone)
                    .build()

                try {
                    // On IllegalStateException, the logger already registered under the same app
                    // key is fetched instead. On NameNotFoundException, initialization continues
                    // with no logger.
                    instanceLogger = CoreService.getInstance().createLogger(context, loggerConfiguration)
                } catch (e: IllegalStateException) {
                    instanceLogger = CoreService.getInstance().getLogger(currentStability.appKey)
                } catch (e: PackageManager.NameNotFoundException) {
                    // 로거 없이 진행
                }
            } catch (e: Exception) {
                // Any other failure, including one while serialising the settings, leaves
                // instanceLogger null unless creation had already succeeded. The persisted copy
                // may or may not have been written by then.
                e.printStackTrace()
                Logger.w(TAG, "Failed to initialize GamebaseInternalReport logger : ${e.message}")
            }
        }

        // Both fields are written before the status is set. Any thread that reads INITIALIZED
        // through the atomic reference therefore also sees the final stability and logger.
        this.logger = instanceLogger
        this.initStatus.set(InitStatus.INITIALIZED)
        // From this point, errors raised through Validate reach this instance via
        // ErrorListenerImpl.
        Validate.setErrorListener(ErrorListenerImpl(this))

        // Reported only after the status flip, so the entry is not held by the initialization wait
        // in report(). A failure of the report itself is only printed and logged.
        if (internalLogger != null) {
            try {
                reportWrongUsage(
                    "GamebaseInternalReport.init",
                    "PreferencesUtil.sInstance == null",
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseInternalReport", GamebaseError.LOGGER_UNKNOWN_ERROR, internalLogger)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "Exception occurred : ${e.message}")
            }
        }
    }

    /**
     * Last step of report(). With no logger the entry is discarded. Otherwise shouldLog filters on
     * status, settings and level, and the entry goes to the logger method that matches its level.
     */
    private fun reportLogEntry(logLevel: LogLevel, category: String, stabilityCode: String, customFields: Map<String, Any?>) {
        val logger = logger ?: return
        if (shouldLog(initStatus.get(), stability, logLevel)) {
            when (logLevel) {
                LogLevel.DEBUG -> logger.debug(category, stabilityCode, customFields)
                LogLevel.INFO -> logger.info(category, stabilityCode, customFields)
                LogLevel.WARN -> logger.warn(category, stabilityCode, customFields)
                LogLevel.ERROR -> logger.error(category, stabilityCode, customFields)
                LogLevel.VERBOSE -> logger.verbose(category, stabilityCode, customFields)
            }
        }
    }

    /**
     * Reported under the Network category with no custom fields. It is reached from
     * onAllDomainConnectFail.
     */
    fun reportDomainConnectionFailure(GBException: GamebaseException) {
        buildErrorReportFields(
            GBException,
            this,
            mapOf(),
            "Network",
            null,
            "DOMAIN_CONNECTION"
        )
    }

    /**
     * Reached from onObserverEvent for heartbeat code 7. The full observer data is sent as an INFO
     * entry.
     */
    fun reportBannedObserverMember(observerData: ObserverData) {
        buildReportFieldsNoException(
            LogLevel.INFO,
            this,
            customFieldsOf(
                "GBObserverData" to observerData
            ),
            "Event",
            null,
            "OBSERVER_BANNED_MEMBER"
        )
    }

    /**
     * Reached from onObserverEvent for heartbeat code 6.
     */
    fun reportInvalidObserverMember(observerData: ObserverData) {
        buildReportFieldsNoException(
            LogLevel.INFO,
            this,
            customFieldsOf(
                "GBObserverData" to observerData
            ),
            "Event",
            null,
            "OBSERVER_INVALID_MEMBER"
        )
    }

    /**
     * Reached from onServerPush for the "transferKickout" type. A null push data still produces an
     * entry.
     */
    fun reportTransferKickout(serverPushData: ServerPushData?) {
        buildReportFieldsNoException(
            LogLevel.INFO,
            this,
            customFieldsOf(
                "GBServerPushData" to serverPushData
            ),
            "Event",
            null,
            "SERVERPUSH_TRANSFER_KICKOUT"
        )
    }

    /**
     * Reached from onServerPush for the "appKickout" type.
     */
    fun reportAppKickout(serverPushData: ServerPushData?) {
        buildReportFieldsNoException(
            LogLevel.INFO,
            this,
            customFieldsOf(
                "GBServerPushData" to serverPushData
            ),
            "Event",
            null,
            "SERVERPUSH_APP_KICKOUT"
        )
    }

    /**
     * Reached from onFallbackDomainConnectSuccess. The domain is "" when the socket or its URL is
     * null.
     */
    fun reportChangeDomain(domain: String) {
        buildErrorReportFields(
            null,
            this,
            customFieldsOf(
                "GBDomain" to domain
            ),
            "Network",
            null,
            "CHANGE_DOMAIN"
        )
    }

    /**
     * A null idPCodeToBeMapped becomes the string "null", because toString is called on the
     * nullable value.
     */
    fun reportMappingIdp(idPCodeToBeMapped: String?, idPCodeAlreadyMapped: Map<String, Any?>?, GBException: GamebaseException?) {
        reportProviderAuth(
            GBException,
            idPCodeToBeMapped.toString(),
            idPCodeAlreadyMapped,
            "GBMappingIDP",
            this,
            "AddMapping",
            "MAPPING"
        )
    }

    fun reportRequestTemporaryWithdrawal(GBException: GamebaseException?) {
        buildErrorReportFields(
            GBException,
            this,
            mapOf(),
            "Auth",
            "TemporaryWithdrawalInfo",
            "REQUEST_TEMPORARY_WITHDRAWAL"
        )
    }

    /**
     * Ticket and key fields are added only when a ticket exists. Without a ticket, the IdP code
     * passed on is the string "null".
     */
    fun reportForcingMappingTicket(forcingMappingTicket: ForcingMappingTicket?, GBException: GamebaseException?) {
        val queryParams = HashMap<String, Any?>()
        if (forcingMappingTicket != null) {
            queryParams["GBForcingMappingTicket"] = forcingMappingTicket
            queryParams["GBForcingMappingKey"] = forcingMappingTicket.forcingMappingKey.toString()
        }

        reportProviderAuth(
            GBException,
            forcingMappingTicket?.idPCode.toString(),
            queryParams,
            "GBMappingIDP",
            this,
            "AddMapping",
            "MAPPING_FORCIBLY"
        )
    }

    fun reportPreferencesEncryptionForceDeleted(errorLog: String) {
        // Throttled by ChainedRule under a single key, so repeated deletions within the
        // window produce one report.
        ignoreDuplicatedCommand("reportPreferencesEncryptionForceDeleted", ChainedRule()) {
            buildReportFieldsWithFunc(
                null,
                LogLevel.ERROR,
                getStandardStabilityCodeFunc,
                this,
                customFieldsOf(
                    "GBErrorLog" to errorLog
                ),
                "Preferences",
                null,
                "ENCRYPTION_FORCE_DELETED"
            )
        }
    }

    /**
     * Shares the transfer-account wrapper with the query, renew and transfer reports. Only the
     * stability code and fields differ.
     */
    fun reportIssueTransfer(transferAccountInfo: TransferAccountInfo?, GBException: GamebaseException?) {
        reportTransferAccountWrapper(
            GBException,
            this,
            customFieldsOf(
                "GBTransferAccountInfo" to transferAccountInfo
            ),
            "ISSUE_TRANSFER"
        )
    }

    /**
     * Copies the credential map so the caller's map is left unchanged when the forcing key is
     * added. A null key is stored as the string "null".
     */
    fun reportForcingMappingCredential(forcingMappingKey: String?, credential: Map<String, Any?>, GBException: GamebaseException?) {
        val modifiedMap = HashMap<String, Any?>()
        modifiedMap.putAll(credential)
        modifiedMap["GBForcingMappingKey"] = forcingMappingKey.toString()

        reportCredentials(
            GBException,
            modifiedMap,
            "GBMappingIDP",
            this,
            "AddMapping",
            "MAPPING_FORCIBLY"
        )
    }

    /**
     * The renew configuration goes through toRenewConfigurationJson, so its password never reaches
     * the fields. A null configuration becomes an empty JSON object.
     */
    fun reportRenewTransfer(transferAccountRenewConfiguration: TransferAccountRenewConfiguration?, transferAccountInfo: TransferAccountInfo?, GBException: GamebaseException?) {
        reportTransferAccountWrapper(
            GBException,
            this,
            customFieldsOf(
                "GBTransferAccountRenewConfiguration" to toRenewConfigurationJson(transferAccountRenewConfiguration),
                "GBTransferAccountInfo" to transferAccountInfo
            ),
            "RENEW_TRANSFER"
        )
    }

    /**
     * Returns false until settings are loaded, and also when none could be loaded.
     */
    fun isSpecificUserFlagEnabled(): Boolean {
        return if (stability != null) stability!!.isUseFlagSpecificUser else false
    }

    /**
     * Receipt and price are added only for a non-null receipt. A null receipt still produces an
     * ERROR entry with no fields.
     */
    fun reportInvalidReceipt(purchasableReceipt: PurchasableReceipt?) {
        val customFields = HashMap<String, Any?>()
        if (purchasableReceipt != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchasableReceipt" to purchasableReceipt
                )
            )
            customFields.putAll(
                customFieldsOf(
                    "GBPrice" to purchasableReceipt.price
                )
            )
        }
        reportPurchaseCategory(LogLevel.ERROR, this, customFields, "PURCHASE_INVALID_RECEIPT")
    }

    /**
     * A WARN entry is produced even when the logged-out data is null; the entry then carries no
     * fields.
     */
    fun reportLoggedOut(eventLoggedOutData: GamebaseEventLoggedOutData?) {
        val customFields = HashMap<String, Any?>()
        if (eventLoggedOutData != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBEventLoggedOutData" to eventLoggedOutData
                )
            )
        }
        buildReportFieldsNoException(
            LogLevel.WARN,
            this,
            customFields,
            "Event",
            null,
            "LOGGED_OUT"
        )
    }

    /**
     * @param result 게임베이스 초기화 결과 데이터
     */
    fun onGamebaseCoreDataInitialize(result: GamebaseCoreDataInitializeResult) {
        // When this returns true, handling ends here and the repeated-failure report is skipped
        // for this result.
        if (handleInitException(result.gbException)) return

        when {
            // Success resets the LinearRule record so that the next failure series is counted
            // from the start.
            isSuccess(result.gbException) -> clearDuplicationRecord("reportInitFailedMultipleTimes")
            else -> ignoreDuplicatedCommand("reportInitFailedMultipleTimes", LinearRule()) { reportInitFailedMultipleTimes(result.configuration, result.gbException) }
        }
    }

    /**
     * The URL is always present, as "null" when it is missing. The configuration is added only
     * when one is given.
     */
    fun reportWebViewOpen(url: String?, webViewConfiguration: GamebaseWebViewConfiguration?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBURL" to url.toString()
        )

        webViewConfiguration?.let {
            customFields.putAll(
                customFieldsOf(
                    "GBWebViewConfiguration" to webViewConfiguration
                )
            )
        }

        buildErrorReportFields(
            GBException,
            this,
            customFields,
            "WebView",
            null,
            "OPEN"
        )
    }

    /**
     * Reported under the Auth category with the Withdraw label and no custom fields.
     */
    fun reportWithdraw(GBException: GamebaseException?) {
        buildErrorReportFields(
            GBException,
            this,
            mapOf(),
            "Auth",
            "Withdraw",
            "WITHDRAW"
        )
    }

    /**
     * The account id is always present, as "null" when missing. The auth token is added only when
     * non-null.
     */
    fun reportTransferAccount(accountId: String?, authToken: AuthToken?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBAccountId" to accountId.toString()
        )

        authToken?.let {
            customFields.putAll(
                customFieldsOf(
                    "GBAuthToken" to it
                )
            )
        }

        reportTransferAccountWrapper(
            GBException,
            this,
            customFields,
            "TRANSFER_ACCOUNT"
        )
    }

    /**
     * Also reached from onError, which passes a user id; that value ends up in
     * GBAdditionalMessage.
     */
    fun reportResetUserLevel(applicationName: String?) {
        buildReportFieldsNoException(
            LogLevel.DEBUG,
            this,
            customFieldsOf(
                "GBAdditionalMessage" to applicationName.toString()
            ),
            "TAA",
            null,
            "RESET_USER_LEVEL"
        )
    }

    /**
     * Each optional value is added only when non-null, while GBTCIapAppKey is always present,
     * possibly with a null value. From a receipt, the paymentSeq, purchaseType, the receipt itself
     * and the price are added.
     */
    fun reportPurchase(
        tcIapAppKey: String?,
        itemSeq: Long?,
        productId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        GBException: GamebaseException?
    ) {
        val customFields = customFieldsOf(
            "GBTCIapAppKey" to tcIapAppKey
        )

        if (itemSeq != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBItemSeq" to itemSeq.toString()
                )
            )
        }

        if (productId != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBGamebaseProductId" to productId
                )
            )
        }

        if (purchasePayload != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchasePayload" to purchasePayload
                )
            )
        }

        if (purchasableReceipt != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPaymentSeq" to purchasableReceipt.paymentSeq
                )
            )

            customFields.putAll(
                customFieldsOf(
                    "GBPurchaseType" to purchasableReceipt.purchaseType
                )
            )

            customFields.putAll(
                customFieldsOf(
                    "GBPurchasableReceipt" to purchasableReceipt
                )
            )

            customFields.putAll(
                customFieldsOf(
                    "GBPrice" to purchasableReceipt.price
                )
            )
        }

        if (userLevel != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBTAAUserLevel" to userLevel.toString()
                )
            )
        }

        reportAuth(
            GBException,
            this,
            customFields,
            "PURCHASE"
        )
    }

    /**
     * onLaunchingInfoUpdate also overwrites this value, so whichever call runs last wins.
     */
    fun setAppType(appType: String?) {
        this.appType = appType
    }

    /**
     * Reached through onNotify when a wrong store-code change arrives. Missing codes are sent as
     * the string "null".
     */
    fun reportWrongChangedStoreCode(currentStoreCode: String?, newStoreCode: String?) {
        val customFields = customFieldsOf(
            "GBCurrentStoreCode" to currentStoreCode.toString(),
            "GBNewStoreCode" to newStoreCode.toString()
        )

        reportPurchaseCategory(
            LogLevel.ERROR,
            this,
            customFields,
            "WRONG_CHANGED_STORECODE"
        )
    }

    /**
     * Sent as a WARN entry because a new browser was opened while a previous one was still open.
     * The previous URL and the new URL are both kept as strings.
     */
    fun reportWebViewNewBrowser(previousUrl: String?, url: String?, webViewConfiguration: GamebaseWebViewConfiguration?) {
        val customFields = customFieldsOf(
            "GBPrevURL" to previousUrl.toString(),
            "GBURL" to url.toString()
        )

        webViewConfiguration?.let {
            customFields.putAll(
                customFieldsOf(
                    "GBWebViewConfiguration" to webViewConfiguration
                )
            )
        }

        buildReportFieldsNoException(
            LogLevel.WARN,
            this,
            customFields,
            "WebView",
            null,
            "OPENED_NEW_BROWSER_BEFORE_CLOSE"
        )
    }

    /**
     * The throttle key includes funcName, so each function is limited separately. A null funcName
     * shares the key ending in "null". The logged text is errorLog when it is non-empty, else the
     * exception message, else "".
     */
    fun reportPreferencesEncryptionError(funcName: String?, errorLog: String? = null, gbException: GamebaseException? = null) {
        ignoreDuplicatedCommand("reportPreferencesEncryptionError.$funcName", ChainedRule()) {
            buildReportFieldsWithFunc(
                gbException,
                LogLevel.ERROR,
                getStandardStabilityCodeFunc,
                this,
                customFieldsOf(
                    "GBFunctionName" to funcName.toString(),
                    "GBErrorLog" to when {
                        errorLog.isNullOrEmpty() -> if (gbException != null) gbException.message else ""
                        else -> errorLog
                    }
                ),
                "Preferences",
                null,
                "ENCRYPTION_ERROR"
            )
        }
    }

    /**
     * wrongPayload is added only when given. initLoader uses this method to report a failed
     * preference write.
     */
    fun reportWrongUsage(functionName: String?, errorLog: String?, gbException: GamebaseException? = null, wrongPayload: JSONObject? = null) {
        val customFields = customFieldsOf(
            "GBFunctionName" to functionName.toString(),
            "GBErrorLog" to errorLog.toString()
        )

        if (wrongPayload != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBWrongUsagePayload" to wrongPayload
                )
            )
        }

        buildReportFieldsWithFunc(
            gbException,
            LogLevel.ERROR,
            getStandardStabilityCodeFunc,
            this,
            customFields,
            "Common",
            null,
            "WRONG_USAGE"
        )
    }

    /**
     * Copies the already-mapped map so the caller's map is left unchanged. A null key is stored as
     * the string "null".
     */
    fun reportMappingForcibly(
        forcingMappingKey: String?,
        additionalInfo: String?,
        idPCodeAlreadyMapped: Map<String, Any?>?,
        GBException: GamebaseException?
    ) {
        val modifiedMap = HashMap<String, Any?>()
        if (idPCodeAlreadyMapped != null) {
            modifiedMap.putAll(idPCodeAlreadyMapped)
        }
        modifiedMap["GBForcingMappingKey"] = forcingMappingKey.toString()

        reportProviderAuth(
            GBException,
            additionalInfo.toString(),
            modifiedMap,
            "GBMappingIDP",
            this,
            "AddMapping",
            "MAPPING_FORCIBLY"
        )
    }

    /**
     * The WebView payload is added as one nested field, and only when present.
     */
    fun reportNativeForceClose(url: String?, payload: Map<String, Any?>?) {
        val customFields = customFieldsOf(
            "GBURL" to url.toString()
        )

        if (payload != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBWebViewInfo" to payload
                )
            )
        }

        buildReportFieldsNoException(
            LogLevel.WARN,
            this,
            customFields,
            "WebView",
            null,
            "NATIVE_FORCE_CLOSE"
        )
    }

    /**
     * Takes the same path as reportLastProviderLogin, differing only in the stability code.
     */
    fun reportLogin(idPCode: String?, userFields: Map<String, Any?>, GBException: GamebaseException?) {
        reportProviderAuth(GBException, idPCode.toString(),
            userFields, "GBLoginIDP",
            this, "Login", "LOGIN")
    }

    /**
     * Keeps the last reported settings and error text in preferences so that the same failure is
     * reported only once. A null or empty error log removes both stored values and reports
     * nothing, so the next non-empty log is reported even if it repeats an earlier one.
     */
    fun reportPurchaseInitError(tcIapAppKey: String?, purchaseInitSettings: JSONObject?, purchaseInitErrorLog: String?) {
        if (purchaseInitErrorLog.isNullOrEmpty()) {
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }
            if (PreferencesUtil.contains("purchase_init_error_log")) {
                PreferencesUtil.remove("purchase_init_error_log")
            }
            return
        }

        // 직전 상태와 같으면 스킵 (비교를 위해 String 화)
        val preSettings = PreferencesUtil.getString("purchase_init_settings", null)
        val preErrorLog = PreferencesUtil.getString("purchase_init_error_log", null)
        // Compared as strings, and a null settings object compares as "null". For example, the
        // same settings with the same text as the stored pair reports nothing. The same settings
        // with a different text is reported and stored.
        if (purchaseInitSettings.toString() == preSettings && purchaseInitErrorLog == preErrorLog) return

        // Stored before the report is built, so the pair counts as seen even if building the
        // report throws.
        PreferencesUtil.putString("purchase_init_settings", purchaseInitSettings.toString())
        PreferencesUtil.putString("purchase_init_error_log", purchaseInitErrorLog)

        val customFields = customFieldsOf(
            "GBTCIapAppKey" to tcIapAppKey.toString(),
            "GBErrorLog" to purchaseInitErrorLog
        )

        if (purchaseInitSettings != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchaseInitSettings" to purchaseInitSettings
                )
            )
        }

        reportPurchaseCategory(
            LogLevel.ERROR,
            this,
            customFields,
            "INIT_FAILED"
        )
    }

    /**
     * The current mapping map is copied first, and ticket fields are added only when a ticket
     * exists. Without a ticket, the IdP code passed on is "null".
     */
    fun reportChangeLogin(currentIdPCodeMapping: Map<String, Any?>?, forcingMappingTicket: ForcingMappingTicket?, GBException: GamebaseException?) {
        val modifiedMap = HashMap<String, Any?>()
        if (currentIdPCodeMapping != null) {
            modifiedMap.putAll(currentIdPCodeMapping)
        }
        if (forcingMappingTicket != null) {
            modifiedMap["GBForcingMappingTicket"] = forcingMappingTicket
            modifiedMap["GBForcingMappingKey"] = forcingMappingTicket.forcingMappingKey.toString()
        }

        reportProviderAuth(
            GBException,
            forcingMappingTicket?.idPCode.toString(),
            modifiedMap,
            "GBLoginIDP",
            this,
            "Login",
            "CHANGE_LOGIN"
        )
    }

    /**
     * This ErrorListener callback is treated as a user-level reset, with the user id passed on as
     * the message.
     */
    override fun onError(userId: String) {
        reportResetUserLevel(userId)
    }

    /**
     * Credential-based variant of the login report, used when no IdP code string is available.
     */
    fun reportLoginFailed(credential: Map<String, Any?>?, gbException: GamebaseException?) {
        reportCredentials(
            gbException,
            credential,
            "GBLoginIDP",
            this,
            "Login",
            "LOGIN"
        )
    }

    override fun onFallbackDomainConnectSuccess(connectedSocket: WebSocketClient?) {
        Logger.v(TAG, "onFallbackDomainConnectSuccess")

        reportChangeDomain(connectedSocket?.url ?: "")
    }

    /**
     * Runs func on a coroutine once initialization has finished. It polls every 150 ms while the
     * status is ASYNC_INITIALIZING and less than 2000 ms have passed. After 13 waits the counter
     * is 1950, one more wait makes it 2100 and the loop stops. If the status is not INITIALIZED
     * then, func is dropped without notice.
     */
    fun post(func: (GamebaseInternalReport) -> Unit) {
        CoroutineLauncher.launchNamed("GamebaseInternalReport.post") {
            var interval = 150L
            var waitMaxTime = 2000L
            // A local counter that shadows the field, so waits in post() never consume report()'s
            // shared budget.
            var elapsedTime = 0L

            while (isAsyncInitializingBeforeDelayed(initStatus.get(), elapsedTime, waitMaxTime)) {
                delay(interval)
                elapsedTime += interval
            }

            if (isInitialized(initStatus.get())) {
                func(this@GamebaseInternalReport)
            }
        }
    }

    /**
     * Only heartbeat events are considered. Code 6 is reported as an invalid member, code 7 as a
     * banned one, and any other code is ignored.
     */
    override fun onObserverEvent(observerData: ObserverData) {
        if (observerData.type != "heartbeat") {
            return
        }

        when (observerData.code) {
            6 -> reportInvalidObserverMember(observerData)
            7 -> reportBannedObserverMember(observerData)
        }
    }

    /**
     * Only the two kickout types produce entries; other push types are ignored.
     */
    override fun onServerPush(serverPushData: ServerPushData) {
        when (serverPushData.type) {
            "appKickout" -> reportAppKickout(serverPushData)
            "transferKickout" -> reportTransferKickout(serverPushData)
        }
    }

    /**
     * Each value is set on the logger when one exists and is always persisted, so it is still
     * recorded before the logger is ready. A null user id or null last provider skips that pair.
     */
    override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, lang: String?) {
        authToken.userId?.let { userId ->
            logger?.setUserField("GBLastLoggedInUserID", userId)
            PreferencesUtil.putString("auth_last_logged_in_user_id", userId)
        }

        Gamebase.getLastLoggedInProvider()?.let { lastLoggedInIdpCode ->
            logger?.setUserField("GBLastLoggedInIDP", lastLoggedInIdpCode)
            PreferencesUtil.putString("auth_last_logged_in_idp", lastLoggedInIdpCode)
        }
    }

    override fun onLevelUpDataResult(level: Int?, levelUpData: LevelUpData?, GBException: GamebaseException?) {
        reportLevelUp(level, levelUpData, GBException)
    }

    /**
     * Only initialize results are handled; any other data type is ignored.
     */
    override fun <T> onCoreDataEvent(data: T) {
        when (data) {
            is GamebaseCoreDataInitializeResult -> onGamebaseCoreDataInitialize(data)
        }
    }

    /**
     * True only when the flag is the Boolean true. A string "true" or a missing key gives false.
     */
    private fun isInitiatedInternally(customFields: Map<String, Any?>?) =
        (customFields?.containsKey("is_internal_call") == true && customFields["is_internal_call"] == true)

    override fun onGameUserDataResult(tmaUserLevel: Int?, gameUserData: GameUserData?, GBException: GamebaseException?) {
        reportSetGameUserData(tmaUserLevel, gameUserData, GBException)
    }

    override fun onTermsUpdateRetry(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException) {
        reportUpdateTermsRetry(termsSeq, termsVersion, updateTermsPayload, gbException)
    }

    override fun onPurchaseCompleteResult(level: Int?, paymentSeq: String?, GBException: GamebaseException?) {
        reportPurchaseComplete(level, paymentSeq, GBException)
    }

    /**
     * Also reached from onTermsUpdateRetry. The terms number, version and payload are added as
     * separate fields.
     */
    fun reportUpdateTermsRetry(termsSeq: Int, termsVersion: String, termsPayload: JSONObject?, GBException: GamebaseException?) {
        buildErrorReportFields(
            GBException,
            this,
            customFieldsOf(
                "GBTermsSeq" to termsSeq,
                "GBTermsVersion" to termsVersion,
                "GBUpdateTermsPayload" to termsPayload
            ),
            "Terms",
            null,
            "UPDATE_RETRY"
        )
    }

    fun reportQueryTransfer(transferAccountInfo: TransferAccountInfo?, GBException: GamebaseException?) {
        reportTransferAccountWrapper(
            GBException,
            this,
            customFieldsOf(
                "GBTransferAccountInfo" to transferAccountInfo
            ),
            "QUERY_TRANSFER"
        )
    }

    override fun onRegisterToken(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        GBException: GamebaseException?
    ) {
        reportRegisterToken(
            initSettings,
            pushConfiguration,
            notificationOptions,
            GBException
        )
    }

    fun reportCancelTemporaryWithdrawal(GBException: GamebaseException?) {
        buildErrorReportFields(
            GBException,
            this,
            mapOf(),
            "Auth",
            "TemporaryWithdrawalInfo",
            "CANCEL_TEMPORARY_WITHDRAWAL"
        )
    }

    /**
     * Only wrong store-code notifications are handled; other data is ignored.
     */
    override fun <T> onNotify(data: T) {
        when (data) {
            is GamebaseSystemInfoWrongChangedStoreCode -> reportWrongChangedStoreCode(data.currStoreCode, data.newStoreCode)
        }
    }

    fun reportRegisterToken(toastPushInitSettings: GamebaseToastPushInitSettings, pushConfiguration: PushConfiguration, notificationOptions: GamebaseNotificationOptions?, GBException: GamebaseException?) {
        val customFields: MutableMap<String, Any?> = customFieldsOf(
            "GBTCPushAppKey" to toastPushInitSettings.appKey,
            "GBPushType" to toastPushInitSettings.pushType,
            "GBPushConfiguration" to pushConfiguration
        ).toMutableMap()

        notificationOptions?.let {
            customFields.putAll(
                customFieldsOf(
                    "GBNotificationOptions" to it
                )
            )
        }

        // Exception fields are merged in before the branch, so both the throttled and the normal
        // entry carry them.
        customFields.putAll(
            getGBExceptionFields(GBException)
        )

        // Error code 5 uses DailyRule under its own key; any other outcome clears that key
        // so a later permission failure is reported again.
        if (isNotSuccess(GBException) && GBException!!.code == GamebaseError.USER_PERMISSION) {
            ignoreDuplicatedCommand("reportRegisterTokenFailedPermission", DailyRule()) {
                buildReportFieldsNoException(
                    LogLevel.ERROR,
                    this,
                    customFields,
                    "Push",
                    null,
                    "REGISTER_FAILED_PERMISSION"
                )
            }
        } else {
            clearDuplicationRecord("reportRegisterTokenFailedPermission")
            buildErrorReportFields(
                GBException,
                this,
                customFields,
                "Push",
                null,
                "REGISTER"
            )
        }
    }

    override fun onAllDomainConnectFail(exception: GamebaseException, tryCount: Int) {
        Logger.v(TAG, "onAllDomainConnectFail")

        reportDomainConnectionFailure(exception)
    }

    /**
     * Launching info replaces the app type given at construction or through setAppType.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        appType = launchingInfo.appTypeCode
    }

    /**
     * On failure, reportItemListInit runs only when BackoffRule allows it under the shared key.
     */
    override fun onItemListPurchasable(iapAppKey: String, purchaseInitSettings: JSONObject?, GBException: GamebaseException?) {
        when {
            // Success clears BackoffRule's record so a later failure is reported at once instead of
            // waiting out the backoff.
            isSuccess(GBException) -> clearDuplicationRecord("reportItemListPurchasableFailed")
            else -> ignoreDuplicatedCommand("reportItemListPurchasableFailed", BackoffRule()) { reportItemListInit(iapAppKey, purchaseInitSettings, GBException) }
        }
    }

    /**
     * TAA entries are sent at DEBUG level. The user level is sent as a string, "null" when
     * missing.
     */
    fun reportSetGameUserData(tmaUserLevel: Int?, gameUserData: GameUserData?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBTAAUserLevel" to tmaUserLevel.toString()
        )

        if (gameUserData != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBGameUserData" to gameUserData
                )
            )
        }

        buildReportFields(
            GBException,
            LogLevel.DEBUG,
            this,
            customFields,
            "TAA",
            null,
            "SET_GAME_USER_DATA"
        )
    }

    /**
     * Builds one field map for both outcomes. A failure reports CONSUMABLE_LIST through
     * BackoffRule throttling. A success clears that key and reports an INFO entry only when a
     * payload or a non-empty receipt list exists, so an empty result produces no entry.
     */
    override fun onItemListOfNotConsumed(iapAppKey: String, payload: UnconsumedReceipt?, purchasableReceiptList: List<PurchasableReceipt>?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBTCIapAppKey" to iapAppKey
        )

        if (payload != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchasableReceipt" to payload
                )
            )
        }

        // An empty list is left out exactly as a null one is.
        if (!purchasableReceiptList.isNullOrEmpty()) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchasableReceipts" to purchasableReceiptList
                )
            )
        }

        when {
            isNotSuccess(GBException) -> {
                ignoreDuplicatedCommand("onItemListOfNotConsumed", BackoffRule()) {
                    reportAuth(
                        GBException,
                        this,
                        customFields,
                        "CONSUMABLE_LIST"
                    )
                }
            }
            else -> {
                clearDuplicationRecord("onItemListOfNotConsumed")
                when {
                    payload != null || !purchasableReceiptList.isNullOrEmpty() -> {
                        reportPurchaseCategory(
                            LogLevel.INFO,
                            this,
                            customFields,
                            "CONSUMABLE_LIST_NOT_EMPTY"
                        )
                    }
                }
            }
        }
    }

    /**
     * Reached from onLevelUpDataResult. The level is sent as a string, "null" when missing.
     */
    fun reportLevelUp(level: Int?, levelUpData: LevelUpData?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBTAAUserLevel" to level.toString()
        )

        if (levelUpData != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBLevelUpData" to levelUpData
                )
            )
        }

        buildReportFields(
            GBException,
            LogLevel.DEBUG,
            this,
            customFields,
            "TAA",
            null,
            "TRACE_LEVEL_UP"
        )
    }

    override fun onIapPurchase(iapAppKey: String?, storeCode: String?, itemSeq: Long?, gamebaseProductId: String?, purchasePayload: String?, purchasableReceipt: PurchasableReceipt?, userLevel: Int?, GBException: GamebaseException?) {
        reportPurchase(
            iapAppKey,
            itemSeq,
            gamebaseProductId,
            purchasePayload,
            purchasableReceipt,
            userLevel,
            GBException
        )
    }

    /**
     * Reached from onPurchaseCompleteResult, at DEBUG level in the TAA category.
     */
    fun reportPurchaseComplete(level: Int?, paymentSeq: String?, GBException: GamebaseException?) {
        buildReportFields(
            GBException,
            LogLevel.DEBUG,
            this,
            customFieldsOf(
                "GBTAAUserLevel" to level.toString(),
                "GBPaymentSeq" to paymentSeq
            ),
            "TAA",
            null,
            "PURCHASE_COMPLETE"
        )
    }

    fun reportLastProviderLogin(idPCode: String?, userFields: Map<String, Any?>, GBException: GamebaseException?) {
        reportProviderAuth(GBException, idPCode.toString(),
            userFields, "GBLoginIDP",
            this, "Login", "LAST_PROVIDER_LOGIN")
    }

    /**
     * Returns 0 when no settings are loaded.
     */
    fun getAppKeyVersion(): Long {
        return stability?.appKeyVersion ?: 0
    }

    /**
     * Also the throttled target of onItemListPurchasable failures.
     */
    fun reportItemListInit(tcIapAppKey: String?, purchaseInitSettings: JSONObject?, GBException: GamebaseException?) {
        val customFields = customFieldsOf(
            "GBTCIapAppKey" to tcIapAppKey
        )

        if (purchaseInitSettings != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBPurchaseInitSettings" to purchaseInitSettings
                )
            )
        }

        reportAuth(
            GBException,
            this,
            customFields,
            "ITEM_LIST"
        )
    }

    fun reportMappingFailure(idPCodeToBeMapped: Map<String, Any?>?, GBException: GamebaseException?) {
        reportCredentials(
            GBException,
            idPCodeToBeMapped,
            "GBMappingIDP",
            this,
            "AddMapping",
            "MAPPING"
        )
    }

    /**
     * Returns whatever buildErrorReportFields returns. The code is INTERNAL_LOGOUT when the
     * credential carries is_internal_call set to true, and LOGOUT otherwise. The whole credential
     * map, flag included, goes into GBCredential.
     */
    fun reportLogout(GBException: GamebaseException?, credential: Map<String, Any?>?): Map<String, Any?> {
        val logOpType = when {
            isInitiatedInternally(credential) -> "INTERNAL_LOGOUT"
            else -> "LOGOUT"
        }

        val customFields = hashMapOf<String, Any?>()

        if (credential != null) {
            customFields.putAll(
                customFieldsOf(
                    "GBCredential" to credential
                )
            )
        }

        return buildErrorReportFields(
            GBException,
            this,
            customFields,
            "Auth",
            "Logout",
            logOpType
        )
    }

    /**
     * Returns a description of the entry at once, whether or not it is logged later. While
     * initialization runs and the shared elapsedTime is below 5000 ms, the entry is sent from a
     * coroutine that waits in 200 ms steps. Otherwise it is sent immediately, and shouldLog drops
     * it unless initialization has finished.
     */
    fun report(
        logLevel: LogLevel,
        category: String,
        stabilityCode: String,
        customFields: Map<String, Any?>
    ): Map<String, Any?> {
        val runnable = Runnable {
            reportLogEntry(logLevel, category, stabilityCode, customFields)
        }

        if (isAsyncInitializingBeforeDelayedChecked(initStatus.get(), elapsedTime, 5000L)) {
            CoroutineLauncher.launchNamed("GamebaseInternalReport.report") {
                delay(200L)
                // Every waiting coroutine adds to the same field. Two calls waiting together
                // therefore spend the budget twice as fast, and each later call starts from what
                // earlier ones used.
                elapsedTime += 200L
                while (isAsyncInitializingBeforeDelayedChecked(initStatus.get(), elapsedTime, 5000L)) {
                    delay(200L)
                    elapsedTime += 200L
                }

                // Runs even when the budget ran out while initialization was still in progress;
                // reportLogEntry then discards the entry.
                runnable.run()
            }
        } else {
            runnable.run()
        }

        return mapOf(
            "logLevel" to logLevel,
            "category" to category,
            "stabilityCode" to stabilityCode,
            "customFields" to customFields
        )
    }

    fun getAppType() = appType

    /**
     * Map plus yields a new map, and on a key clash the exception fields override GBConfiguration.
     */
    fun reportInitFailedMultipleTimes(gbConfiguration: GamebaseConfiguration, GBException: GamebaseException?) {
        val customFields = customFieldsOf("GBConfiguration" to gbConfiguration) + getGBExceptionFields(GBException)
        buildReportFieldsNoException(
            LogLevel.WARN,
            this,
            customFields,
            "Init",
            null,
            "FAILED_MULTIPLE_TIMES"
        )
    }

    companion object {
        private const val TAG = "GamebaseInternalReport"

        /**
         * Only a null or empty zone is looked up in preferences. Any other value is returned
         * unchanged, whatever its case.
         */
        private fun resolveZoneType(zoneType: String?): String {
            if (zoneType.isNullOrEmpty()) {
                return try {
                    PreferencesUtil.getString("init_last_user_zone_type", "real") ?: "real"
                } catch (e: Exception) {
                    "real"
                }
            }
            return zoneType
        }

        /**
         * Logs only when all four checks pass. The stored level string is converted with
         * LogLevel.toLevel, and the entry's intValue must be at least that level's intValue.
         */
        private fun shouldLog(status: InitStatus, stability: LaunchingStability?, logLevel: LogLevel): Boolean {
            if (status != InitStatus.INITIALIZED) return false
            if (stability == null) return false
            if (!stability.isUseFlag && !stability.isUseFlagSpecificUser) return false
            return logLevel.intValue() >= LogLevel.toLevel(stability.logLevel).intValue()
        }

        /**
         * True while initializing and below the limit. Any other status ends the wait at once.
         */
        private fun isAsyncInitializingBeforeDelayed(status: InitStatus, elapsedTime: Long, waitMaxTime: Long): Boolean {
            if (status != InitStatus.ASYNC_INITIALIZING) return false
            return elapsedTime < waitMaxTime
        }

        /**
         * Applies the same test, used by report() with its 5000 ms limit.
         */
        private fun isAsyncInitializingBeforeDelayedChecked(status: InitStatus, elapsedTime: Long, waitMaxTime: Long): Boolean {
            if (status != InitStatus.ASYNC_INITIALIZING) return false
            return elapsedTime < waitMaxTime
        }

        private fun isInitialized(status: InitStatus) = status == InitStatus.INITIALIZED

        // 서비스 종료 추정 오류가 연속으로 발생한 경우에만 true
        private fun handleInitException(gbException: GamebaseException?): Boolean {
            if (isSuccess(gbException)) {
                removeInitFailedFlag()
                return false
            }
            // Only INVALID_PARAMETER failures whose cause is a GamebaseException with one of the
            // two codes below keep the flag. Every other outcome removes it, so the streak starts
            // over.
            if (gbException!!.code != GamebaseError.INVALID_PARAMETER) {
                removeInitFailedFlag()
                return false
            }
            val causeCode = (gbException.cause as? GamebaseException)?.code
            if (causeCode != -4010001 && causeCode != -4010202) {
                removeInitFailedFlag()
                return false
            }
            // The flag lives in preferences, so the streak survives restarts. The first matching
            // failure stores it and returns false. The next returns true and is skipped. For
            // example, fail then fail gives false, true, while fail, success, fail gives false
            // each time.
            val alreadyFailed = PreferencesUtil.getBoolean("init_failed_maybe_terminated_service", false)
            if (!alreadyFailed) {
                PreferencesUtil.putBoolean("init_failed_maybe_terminated_service", true)
            }
            return alreadyFailed
        }

        private fun removeInitFailedFlag() {
            PreferencesUtil.remove("init_failed_maybe_terminated_service")
        }

        // 비밀번호는 제외
        private fun toRenewConfigurationJson(configuration: TransferAccountRenewConfiguration?): JSONObject {
            // A null configuration throws at the non-null assertion and, like a serialisation
            // failure, yields an empty object.
            return try {
                JSONObject(configuration!!.toJsonString()).apply {
                    remove("accountPassword")
                }
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }
}
