/*
 * Builds flat string-keyed field maps for internal reports and passes them to
 * GamebaseInternalReport.report, adding a derived stability code and log level. Most report
 * helpers funnel into buildReportFieldsWithFunc, which merges the fixed device fields, per-call
 * system info, the caller's metrics, the optional subcategory, the exception fields and the report
 * version fields. initGameInfo fills the shared gameInfoFields map, which the lazy fixedFields
 * copies only once, on first use, so it must run before the first report for game ID and name to
 * be included. Values pass through toStringMap, which renames structured values with a "txt" key
 * prefix and renders them as text.
 */
@file:JvmName("GamebaseInternalReportKt")

package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.error.isAuthError
import com.pridalio.android.gamebase.error.isRetryableError
import com.pridalio.android.gamebase.error.isSuccess
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import core.LogLevel
import org.json.JSONArray
import org.json.JSONObject
import retryrule.DailyFixedRule

private val gameInfoFields = HashMap<String, String>()

/**
 * The command key carries funcName, so ignoreDuplicatedCommand keys mismatches from different
 * functions apart under the DailyFixedRule.
 */
fun reportVersionMismatched(funcName: String, errorLog: String) {
    ignoreDuplicatedCommand("reportVersionMismatched.$funcName", DailyFixedRule()) {
        reportJsonObject(funcName, errorLog)
    }
}

/**
 * Uses the core's report if one exists, else builds one from the application context; with
 * neither, the safe call makes this do nothing.
 */
fun reportError(msg: String?, functionName: String? = null, exception: GamebaseException? = null) {
    (GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull())
        ?.reportPreferencesEncryptionError(msg, functionName, exception)
}

/**
 * Same fallback as reportError: if no report and no application context are available, nothing is
 * sent.
 */
internal fun reportErrorLog(errorLog: String) {
    (GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull())
        ?.reportPreferencesEncryptionForceDeleted(errorLog)
}

/**
 * Must run before fixedFields is first read, because the lazy copy never looks at gameInfoFields
 * again.
 */
internal fun initGameInfo(context: Context) {
    val packageName = context.applicationInfo.packageName

    packageName?.run {
        gameInfoFields["GBGameID"] = this
    }

    try {
        // A labelRes of 0 or a missing resource makes getString throw, which the catch below
        // swallows.
        gameInfoFields["GBGameName"] = context.resources.getString(context.applicationInfo.labelRes)
    }
    catch (ignored: Exception) {
        // catch 시 GBGameName 필드는 설정되지 않음
    }
}

/**
 * Unlike createInternalReportOrNull, this needs a context and always builds a new report with the
 * current zone type.
 */
internal fun createInternalReport(context: Context): GamebaseInternalReport =
    GamebaseInternalReport(context, null, GamebaseSystemInfo.getInstance().zoneType, null)

// 컨텍스트가 없으면 리포트를 만들 수 없으므로 null 반환
internal fun createInternalReportOrNull(
    context: Context? = GamebaseCore.getInstance().getApplicationContext()
): GamebaseInternalReport? =
    if (context != null) {
        GamebaseInternalReport(context, null, GamebaseSystemInfo.getInstance().zoneType, null)
    } else {
        null
    }

/**
 * Sends an Auth report with subcategory TransferAccount, using accountLevel as the stability body,
 * so a failed call yields a code such as GB_AUTH_<LEVEL>_FAILED.
 */
internal fun reportTransferAccountWrapper(exception: GamebaseException?, report: GamebaseInternalReport, metricMap: Map<String, Any?>, accountLevel: String) {
    buildErrorReportFields(
        exception = exception,
        report = report,
        metricMap = metricMap,
        category = "Auth",
        subCategory1 = "TransferAccount",
        stabilityBody = accountLevel
    )
}

/**
 * Computed once: device fields plus whatever gameInfoFields held at that moment; game fields
 * overwrite device fields on a key clash.
 */
private val fixedFields: HashMap<String, String> by lazy {
    toStringMap(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM,
    ).also { origin ->
        gameInfoFields.forEach { pair ->
            origin[pair.key] = pair.value
        }
    }
}

/**
 * Rebuilt on every report, because login state, zone, language and network can change between
 * calls.
 */
private fun buildSystemInfoFields(stabilityCode: String): Map<String, Any> {
    // A missing or unreadable value stays null and is later sent as the literal text "null"
    // through toString.
    val loginId = try {
        PreferencesUtil.getString("auth_last_logged_in_user_id", null)
    } catch (ignored: Exception) {
        null
    }
    val loginIdp = try {
        PreferencesUtil.getString("auth_last_logged_in_idp", null)
    } catch (ignored: Exception) {
        null
    }

    // Before initialization the live zone is not known, so the last stored zone is used,
    // defaulting to "real", which is sent as "REAL".
    val zoneType: String = if (GamebaseCore.getInstance().isInitialized()) {
        GamebaseSystemInfo.getInstance().zoneType
    } else {
        // 초기화 전이라 마지막 launching zone 참조 필요
        try {
            PreferencesUtil.getString("init_last_user_zone_type", "real") ?: "real"
        } catch (ignored: Exception) {
            "real"
        }
    }

    // A JSONArray is keyed by toStringMap as txtGBNetworkCapabilities and sent as its JSON text.
    val capabilities = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)

    return toStringMap(
        "GBStabilityCode" to stabilityCode,
        "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId,
        "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
        "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion,
        "GBLaunchingZone" to zoneType.uppercase(),
        "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
        "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
        "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
        "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
        "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
        "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
        "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
        "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().uppercase(),
        "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
        "GBLastLoggedInUserID" to loginId.toString(),
        "GBLastLoggedInIDP" to loginIdp.toString(),
        "GBNetworkCapabilities" to capabilities,
    )
}

/**
 * On success the map is empty, so no error keys are added; otherwise GBException is keyed
 * txtGBException because it is a GamebaseException.
 */
internal val getGBExceptionFields: (GamebaseException?) -> Map<String, Any> = { exception ->
    when (isSuccess(exception)) {
        true -> HashMap<String, Any>()

        false -> toStringMap(
            "GBException" to exception!!,
            "GBErrorCode" to exception.code,
            "GBErrorDomain" to exception.domain
        ).apply {
            // Only a cause adds detail fields; a cause that is not a GamebaseException gets detail
            // code "-1", and a null cause message becomes "null".
            exception.cause?.let { throwable->
                putAll(toStringMap("GBDetailErrorMessage" to throwable.message.toString()))
                when (throwable) {
                    is GamebaseException -> putAll(toStringMap("GBDetailErrorCode" to throwable.code.toString()))
                    else -> putAll(toStringMap("GBDetailErrorCode" to "-1"))
                }
            }

            // These flags are set purely by the isAuthError and isRetryableError results.
            if (isAuthError(exception)) {
                putAll(toStringMap("GBIsUserCanceled" to "Y"))
            }

            if (isRetryableError(exception)) {
                putAll(toStringMap("GBIsExternalLibraryError" to "Y"))
            }
        }
    }
}

/**
 * Success and auth errors log at INFO; any other outcome logs at ERROR.
 */
private val getLogLevel: (GamebaseException?) -> LogLevel = { exception ->
    when {
        isSuccess(exception) -> LogLevel.INFO

        isAuthError(exception) -> LogLevel.INFO

        else -> LogLevel.ERROR
    }
}

/**
 * Example: a failing, non-auth exception with body "Login" yields "Login_FAILED" before the code
 * is built.
 */
private val getStabilityCodeSuffixWithException: (GamebaseException?) -> String = { exception ->
    when {
        isSuccess(exception) -> "SUCCESS"

        isAuthError(exception) -> "CANCELED"

        else -> "FAILED"
    }
}

/**
 * Curried as body then category: getStandardStabilityCodeFunc("Init")("Launching") gives
 * "GB_LAUNCHING_INIT".
 */
internal val getStandardStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { category: String -> "GB_${category}_${stabilityBody}".uppercase() }
}

/**
 * Adds the outcome suffix to the body, so with a failed exception ("Login")("Auth") gives
 * "GB_AUTH_LOGIN_FAILED".
 */
private val getStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = { exception ->
    { stabilityBody: String ->
        val suffix = getStabilityCodeSuffixWithException(exception)
        getStandardStabilityCodeFunc("${stabilityBody}_${suffix}")
    }
}

/**
 * No exception fields and no suffix are added; the caller picks the log level.
 */
internal fun buildReportFieldsNoException(logLevel: LogLevel, report: GamebaseInternalReport, metricMap: Map<String, Any?>, category: String, subCategory1: String?, stabilityBody: String): Map<String, Any?> =
    buildReportFieldsWithFunc(null, logLevel, getStandardStabilityCodeFunc, report, metricMap, category, subCategory1, stabilityBody)

/**
 * Ignores the category: ("purchase_SUCCESS")(anything) gives "GB_IAP_PURCHASE_SUCCESS".
 */
private val getPurchaseStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { _: String -> "GB_IAP_$stabilityBody".uppercase() }
}

private val getPurchaseStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = { exception ->
    { stabilityBody: String ->
        val suffix = getStabilityCodeSuffixWithException(exception)
        getPurchaseStabilityCodeFunc("${stabilityBody}_${suffix}")
    }
}

/**
 * Returns whatever report.report returns for the merged map.
 */
internal fun buildReportFieldsWithFunc(
    exception: GamebaseException?,
    logLevel: LogLevel,
    getStabilityCodeFunc: (String) -> (String) -> String,
    report: GamebaseInternalReport,
    metricMap: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityBody: String
): Map<String, Any?> {
    // The body is applied first and the category second, matching the curried order of every code
    // function in this file.
    val stabilityCode = getStabilityCodeFunc(stabilityBody)(category)

    // plus lets later maps win on key clashes, so metrics can override system info, and exception
    // and version fields override metrics.
    return fixedFields
        .plus(buildSystemInfoFields(stabilityCode))
        .plus(metricMap)
        .plus(subCategory1?.run { toStringMap("GBSubCategory1" to this) } ?: HashMap())
        .plus(getGBExceptionFields(exception))
        .plus(toStringMap("GBInternalReportVersion" to report.getAppKeyVersion()))
        .plus(report.getAppType()?.let { toStringMap("GBProjectTypeCode" to it) } ?: HashMap())
        .run {
            report.report(logLevel, category, stabilityCode, this)
        }
}

internal fun buildErrorReportFields(exception: GamebaseException?, report: GamebaseInternalReport, metricMap: Map<String, Any?>, category: String, subCategory1: String?, stabilityBody: String): Map<String, Any?> =
    buildReportFieldsWithFunc(exception, getLogLevel(exception), getStabilityCodeFuncWithException(exception), report, metricMap, category, subCategory1, stabilityBody)

/**
 * Like buildErrorReportFields, but with a caller-chosen log level; the result is discarded.
 */
internal fun buildReportFields(exception: GamebaseException?, logLevel: LogLevel, report: GamebaseInternalReport, metricMap: Map<String, Any?>, category: String, subCategory1: String?, stabilityBody: String) {
    buildReportFieldsWithFunc(exception, logLevel, getStabilityCodeFuncWithException(exception), report, metricMap, category, subCategory1, stabilityBody)
}

/**
 * Returns null when no report could be obtained or created.
 */
fun reportJsonObject(functionName: String?, msg: String?, exception: GamebaseException? = null, jsonObject: JSONObject? = null): Unit? =
    (GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull())
        ?.reportWrongUsage(functionName, msg, exception, jsonObject)

internal fun reportProviderAuth(exception: GamebaseException?, supportedProvider: String?, metricMap: Map<String, Any?>?, place: String, internalReport: GamebaseInternalReport, subCategory1: String?, stabilityBody: String) {
    // A null supportedProvider is dropped by toStringMap, and reportCredentials then records the
    // provider as the text "null".
    val map = HashMap<String, Any>()
    map.putAll(toStringMap("provider_name" to supportedProvider))
    if (metricMap != null) {
        // Structured values are kept for later "txt" handling; others, including null and
        // collections, become plain text here.
        map.putAll(metricMap.mapValues { (_, v) ->
            // 그 외 타입은 문자열로 변환
            if (isStructuredValue(v)) v!! else v.toString()
        })
    }

    reportCredentials(exception, map, place, internalReport, subCategory1, stabilityBody)
}

internal fun reportCredentials(exception: GamebaseException?, metricMap: Map<String, Any?>?, place: String, internalReport: GamebaseInternalReport, subCategory1: String?, stabilityBody: String) {
    // 여기 들어오는 모든 케이스는 Auth 관련 Report 입니다. provider 상관 없이 들어오는 파라미터들이 있어서 여기서 넣습니다.
    val supportedProvider = if (metricMap != null) metricMap["provider_name"].toString() else ""
    val map = HashMap<String, Any>().apply {
        putAll(toStringMap(place to supportedProvider))

        // toMutableMap copies the map, so removing the forcing-mapping entries leaves the caller's
        // map untouched.
        metricMap?.toMutableMap()?.let { credential ->
            if (credential.containsKey("GBForcingMappingKey")) {
                putAll(toStringMap("GBForcingMappingKey" to credential["GBForcingMappingKey"]))
                // Removed so the forcing-mapping entries appear only as top-level fields and not
                // inside the serialized credential.
                credential.remove("GBForcingMappingKey")
            }

            if (credential.containsKey("GBForcingMappingTicket")) {
                putAll(toStringMap("GBForcingMappingTicket" to credential["GBForcingMappingTicket"]))
                credential.remove("GBForcingMappingTicket")
            }

            // As a Map, the credential is sent under txtGBCredential as JSON text.
            putAll(toStringMap("GBCredential" to credential))

            // Read after the removals, but the third-IdP code stays inside the credential too.
            credential["thirdIdPCode"]?.let {
                putAll(toStringMap("GBLoginThirdIDPCode" to it.toString()))
            }
        }
    }

    buildErrorReportFields(
        exception = exception,
        report = internalReport,
        metricMap = map,
        category = "Auth",
        subCategory1 = subCategory1,
        stabilityBody = stabilityBody
    )
}

/**
 * Uses the GB_IAP_ code with no suffix and no exception fields, so the stability body must already
 * carry any outcome.
 */
internal fun reportPurchaseCategory(logLevel: LogLevel, internalReport: GamebaseInternalReport, metricMap: Map<String, Any?>, stabilityBody: String) {
    buildReportFieldsWithFunc(
        exception = null,
        logLevel = logLevel,
        getStabilityCodeFunc = getPurchaseStabilityCodeFunc,
        report = internalReport,
        metricMap = metricMap,
        category = "Purchase",
        subCategory1 = null,
        stabilityBody = stabilityBody
    )
}

/**
 * Log level and outcome suffix both follow the exception; the GB_IAP_ code form means the category
 * does not affect the code.
 */
internal fun reportAuth(exception: GamebaseException?, internalReport: GamebaseInternalReport, metricMap: Map<String, Any?>, stabilityBody: String) {
    buildReportFieldsWithFunc(
        exception = exception,
        logLevel = getLogLevel(exception),
        getStabilityCodeFunc = getPurchaseStabilityCodeFuncWithException(exception),
        report = internalReport,
        metricMap = metricMap,
        category = "Purchase",
        subCategory1 = null,
        stabilityBody = stabilityBody
    )
}

/**
 * JSONArray and other collections are not counted here, so reportProviderAuth turns them into
 * text.
 */
private fun isStructuredValue(value: Any?): Boolean =
    value != null && (value is ValueObject || value is JSONObject || value is GamebaseException || value is Map<*, *>)

/**
 * Null values are dropped, so the key is absent rather than "null"; if two pairs share a key,
 * associate keeps the last.
 */
private fun toStringMap(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
    val map = HashMap<String, String>()

    map.putAll(
        pairs
            .filter { it.second != null }
            .associate {
                // Example: "GBCredential" to a Map gives key txtGBCredential with JSON text, while
                // "GBErrorCode" to a number keeps its key with the number as text.
                when (it.second) {
                    // 일부 타입은 키에 "txt" 접두어를 붙여 문자열로 전달
                    is ValueObject,
                    is JSONObject,
                    is JSONArray,
                    is GamebaseException,
                    is Collection<*> -> "txt${it.first}" to it.second.toString()

                    is Map<*, *> -> "txt${it.first}" to JsonUtil.toJSONString(it.second)

                    else -> it.first to it.second.toString()
                }
            }
    )

    return map
}

// The report's fields, under the name GamebaseInternalReport calls.
internal fun customFieldsOf(vararg pairs: Pair<String, Any?>): HashMap<String, String> = toStringMap(*pairs)
