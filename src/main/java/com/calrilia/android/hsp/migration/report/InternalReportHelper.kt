/*
 * Builds migration log reports from device, app and configuration data and posts them as JSON to a
 * log URL chosen by zone type. It also keeps a persisted queue of reports that have not yet been
 * sent. sendMigrationTokenReport and sendTotalInternalReport pick a stability code and delegate to
 * sendInternalReport. sendInternalReport assembles the fields, appends the JSON to the store's
 * queue, posts it under the shared mutex, and calls popReportEntry only on success.
 * checkAndRetransmitRemainData later makes one bounded pass over that queue. The helper functions
 * read identity, locale, SIM, carrier, network and package details, falling back to "ZZ", a
 * generated key or null.
 */
package com.calrilia.android.hsp.migration.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal object InternalReportHelper {

    private const val TAG = "InternalReportHelper"

    /**
     * Held around the append, send and pop in sendInternalReport, so concurrent reports cannot
     * interleave their queue writes with each other's sends.
     */
    val mutex = Mutex()

    suspend fun sendMigrationTokenReport(
        context: Context,
        configuration: GamebaseHSPMigrationConfiguration,
        guestUUID: String?,
        userId: String?,
        idpCode: String?,
        gbException: GamebaseException?,
        payload: String?
    ): Pair<String?, Exception?> {
        // The stability code comes from resultKeyFor, given the base name and the exception, and
        // the caller gets back sendInternalReport's HTTP result pair unchanged.
        return sendInternalReport(
            context,
            configuration,
            resultKeyFor("GB_HSP_MIGRATION_TOKEN", gbException),
            guestUUID,
            userId,
            idpCode,
            gbException,
            payload
        )
    }

    suspend fun sendInternalReport(
        context: Context,
        configuration: GamebaseHSPMigrationConfiguration,
        stabilityCode: String,
        guestUUID: String?,
        userId: String?,
        idpCode: String?,
        gbException: GamebaseException?,
        payload: String?
    ): Pair<String?, Exception?> {
        // If the store cannot be built, the report is still sent, but it is neither queued for
        // retransmission nor given a GBDeviceKey.
        val preferencesUtil = try {
            HspPreferenceStore(context)
        } catch (e: Exception) {
            null
        }
        val url = apiLogUrl(configuration.gamebaseZoneType)
        val fields = mutableMapOf<String, String?>(
            "logType" to "Migration",
            "body" to stabilityCode,
            "GBStabilityCode" to stabilityCode,
            "projectName" to zoneKey(configuration.gamebaseZoneType),
            "logSource" to "hsp-migration-sdk",
            "logVersion" to "v2",
            "createTime" to System.currentTimeMillis().toString(),
            "Platform" to "Android ${android.os.Build.VERSION.RELEASE}",
            "HSPLaunchingZone" to configuration.hspLaunchingZone.uppercase(Locale.ROOT),
            "GBPlatform" to "ANDROID",
            "GBGameEngine" to "UNITY",
            "GBDeviceLanguageCode" to Locale.getDefault().language,
            "GBDeviceModel" to Build.MODEL,
            "GBCountryCodeUSIM" to getSimCountryCode(context),
            "GBCountryCodeDevice" to getDeviceCountryCode(),
            "GBMigrationSDKVersion" to "1.4.0",
            "GBProjectAppID" to configuration.gamebaseAppId
        )

        // Optional fields are added only when their value is non-null, so missing data is left out
        // of the JSON rather than written as null.
        getOrCreateDeviceKey(context, preferencesUtil)?.let { fields["GBDeviceKey"] = it }
        getAppPackageName(context)?.let { fields["GBGameID"] = it }
        getAppLabel(context)?.let { fields["GBGameName"] = it }
        getCarrierName(context)?.let { fields["GBCarrier"] = it }
        getNetworkType(context)?.let { fields["GBNetworkType"] = it }
        // The let block returns Unit, so the elvis fallback runs only when getAppVersionName
        // returns null, and projectVersion then becomes "1.0.0".
        getAppVersionName(context)?.let { fields["projectVersion"] = it }
            ?: fields.set("projectVersion", "1.0.0")
        userId?.let {
            fields["UserID"] = it
            fields["GBLastLoggedInUserID"] = it
        }
        guestUUID?.let { fields["GBGuestUUID"] = it }
        idpCode?.let { fields["GBLastLoggedInIDP"] = it }
        payload?.let { fields["txtMigrationPayload"] = it }
        // The presence of an exception alone decides the log level; its JSON form is attached only
        // in the ERROR case.
        if (gbException != null) {
            fields["txtGBException"] = gbException.toJsonString()
            fields["logLevel"] = "ERROR"
        } else {
            fields["logLevel"] = "INFO"
        }

        // The HTTP result pair from inside the lock is the value returned to the caller.
        return mutex.withLock {
            val bodyJson = GsonHelper.toJson(fields as Map<*, *>)
            // Stored first so the report can be retransmitted if sending fails
            if (preferencesUtil != null) {
                preferencesUtil.appendReport(JSONObject(bodyJson))
            }

            // The blocking request with retries runs on the Default dispatcher rather than the
            // caller's context.
            val result = withContext(Dispatchers.Default) {
                HttpUtil.executeRequestWithRetry("POST", url, null, null, bodyJson)
            }
            // A failed send leaves its entry queued for checkAndRetransmitRemainData; without a
            // store, nothing was queued, so nothing is popped.
            if (result.isSuccessResponse() && preferencesUtil != null) {
                preferencesUtil.popReportEntry()
            }
            result
        }
    }

    /**
     * Makes at most as many iterations as there were entries at the start, so failures requeued at
     * the tail are not retried in the same call. For example, with 3 queued entries where the
     * second fails, the pass stops after 3 iterations and the queue holds only that failed entry.
     */
    suspend fun checkAndRetransmitRemainData(
        preferencesUtil: HspPreferenceStore,
        gamebaseZoneType: String = "real"
    ) {
        if (!preferencesUtil.hasInternalReport()) {
            HspLogger.verbose(TAG, "checkAndRetransmitRemainData() : Nothing")
            return
        }

        HspLogger.debug(TAG, "checkAndRetransmitRemainData() : Has data")
        val url = apiLogUrl(gamebaseZoneType)
        val initArrayLength = preferencesUtil.getInternalReport().length()
        var sendCount = 0
        while (preferencesUtil.hasInternalReport() && sendCount < initArrayLength) {
            HspLogger.verbose(TAG, "checkAndRetransmitRemainData : ${sendCount + 1} / $initArrayLength")
            // A null head entry is not sent, but it is still removed and counted below.
            val remainData = preferencesUtil.getFirstReportEntry()
            if (remainData != null) {
                // Waits 10 seconds before every send, so draining n entries takes at least 10·n
                // seconds.
                delay(10000L)
                val result = withContext(Dispatchers.Default) {
                    HttpUtil.executeRequestWithRetry("POST", url, null, null, remainData.toString())
                }
                // Failed reports are queued again at the end
                if (!result.isSuccessResponse()) {
                    preferencesUtil.appendReport(remainData)
                }
            }

            // Removal happens after any requeue, so a failed entry's copy is already at the tail
            // when its head position is dropped.
            preferencesUtil.removeFirstReportEntry()
            sendCount += 1
        }
    }

    /**
     * An empty default-locale country becomes "ZZ", and the result is uppercased with the root
     * locale to avoid locale-specific case rules.
     */
    fun getDeviceCountryCode(): String {
        val locale = Locale.getDefault().country
        return (if (locale == "") "ZZ" else locale)
            .uppercase(Locale.ROOT)
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, and it can also pass
     * through a null versionName.
     */
    fun getAppVersionName(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Returns the persisted key when it is non-empty; otherwise uses ANDROID_ID or a random UUID
     * and stores it, so later calls return the same value.
     */
    fun getOrCreateDeviceKey(
        context: Context?,
        preferencesUtil: HspPreferenceStore?
    ): String? {
        if (context == null || preferencesUtil == null) return null
        var key = preferencesUtil.getDeviceKey()
        if (key.isNullOrEmpty()) {
            key = getAndroidId(context) ?: UUID.randomUUID().toString()
            preferencesUtil.setDeviceKey(key)
        }
        return key
    }

    suspend fun sendTotalInternalReport(
        context: Context,
        configuration: GamebaseHSPMigrationConfiguration,
        guestUUID: String?,
        userId: String?,
        idpCode: String?,
        gbException: GamebaseException?,
        payload: String?
    ): Pair<String?, Exception?> {
        val preferencesUtil = try {
            HspPreferenceStore(context)
        } catch (e: Exception) {
            null
        }
        // A failure as judged by Gamebase.isSuccess increments a persisted counter. On reaching 5,
        // an extra report with a fixed code is sent and the counter is cleared, so every fifth
        // counted failure triggers it. That extra send's result is ignored.
        if (!Gamebase.isSuccess(gbException) && preferencesUtil != null) {
            val failedCount = preferencesUtil.incrementFailedCount()
            HspLogger.verbose(TAG, "incrementMigrationMultipleFailedCount() : $failedCount")
            if (failedCount >= 5) {
                sendInternalReport(
                    context,
                    configuration,
                    "GB_HSP_MIGRATION_FAILED_MULTIPLE_TIMES",
                    guestUUID,
                    userId,
                    idpCode,
                    gbException,
                    payload
                )
                preferencesUtil.clearFailedCount()
            }
        }
        // The main report is sent in every case, after any extra multiple-failure report.
        return sendInternalReport(
            context,
            configuration,
            resultKeyFor("GB_HSP_MIGRATION", gbException),
            guestUUID,
            userId,
            idpCode,
            gbException,
            payload
        )
    }

    @SuppressLint("HardwareIds", "ObsoleteSdkInt")
    fun getAndroidId(context: Context): String? {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Known bogus ANDROID_ID values are treated as missing
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ||
            id == null ||
            "0000000000000000" == id ||
            "9774d56d682e549c" == id
        ) {
            null
        } else {
            id
        }
    }

    /**
     * An empty SIM country ISO becomes "ZZ" before uppercasing.
     */
    fun getSimCountryCode(context: Context): String {
        val code = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .simCountryIso
        return (if (code == "") "ZZ" else code)
            .uppercase(Locale.ROOT)
    }

    fun getAppPackageName(context: Context): String? = context.applicationInfo.packageName

    /**
     * Any exception from the label lookup, such as a missing resource, yields null, so GBGameName
     * is left out.
     */
    fun getAppLabel(context: Context): String? = try {
        context.resources.getString(context.applicationInfo.labelRes)
    } catch (e: Exception) {
        null
    }

    /**
     * The operator name can be an empty string, which is still added because only null values are
     * skipped.
     */
    fun getCarrierName(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName

    /**
     * Returns the active network's type name, or null when there is no context, no connectivity
     * service or no active network.
     */
    fun getNetworkType(context: Context?): String? {
        if (context == null) return null
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.typeName
    }
}
