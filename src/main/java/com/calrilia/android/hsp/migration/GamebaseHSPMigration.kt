/*
 * Migrates data that HSP left on the device into Gamebase storage, using one background coroutine
 * per migrate call. The run has three steps in order: it settles a guest UUID, exchanges a stored
 * HSP access token for a Gamebase token through the migration server, and, for users who agreed to
 * terms, fetches and stores the terms version. The migration is marked finished only when no step
 * returns early. Every result goes through a wrapping callback that hands it to the caller and
 * then, in another coroutine, reports failures and retries pending logs. The UUID, user id, IdP
 * code and report payload live in companion fields shared across calls, and reset clears migration
 * preferences so that a later migrate runs again.
 */
package com.calrilia.android.hsp.migration

import android.app.Activity
import androidx.annotation.Keep
import com.calrilia.android.hsp.migration.report.HspLogger
import com.calrilia.android.hsp.migration.report.HspPreferenceStore
import com.calrilia.android.hsp.migration.report.InternalReportHelper
import com.calrilia.android.hsp.migration.report.MigrationServerApiHelper
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

@Keep
class GamebaseHSPMigration {

    companion object {
        internal const val TAG = "GamebaseHSPMigration"
        private const val DOMAIN = "com.calrilia.android.hsp.migration.GamebaseHSPMigration"

        private const val PAYLOAD_KEY_ACCESS_TOKEN = "HSPAccessToken"
        private const val PAYLOAD_KEY_SERVER_RESPONSE = "serverResponse"
        private const val PAYLOAD_KEY_ERROR_OCCURRENCE = "errorOccurrence"
        private const val PAYLOAD_KEY_RESPONSE_TIME = "responseTime"

        /**
         * Takes the country of the default locale and upper-cases it with Locale.ROOT,
         * substituting "ZZ" when the locale has no country. For example, ko_KR gives "KR", and a
         * locale with only the language "en" gives "ZZ". The result is the country argument of
         * checkTerms.
         */
        internal fun getCountryCodeOfDevice(): String {
            return Locale.getDefault().country.let {
                if (it.isEmpty()) "ZZ" else it
            }.uppercase(Locale.ROOT)
        }

        /**
         * These are companion state, written by the migrate coroutine and read by the wrapping
         * callback when it sends reports. They keep the values from an earlier call until a later
         * run overwrites them. userId and idpCode are set only after a token response parses
         * successfully.
         */
        private var guestUUID: String? = null
        private var idpCode : String? = null
        private var userId : String? = null

        /**
         * Collects serverResponse, responseTime, the masked token and errorOccurrence, and is
         * serialized into every report. The same object is reused across calls, so keys written by
         * one step stay until a later step overwrites them.
         */
        private val payload = JSONObject()

        /**
         * HSP 데이터를 Gamebase 로 마이그레이션합니다.
         *
         * @param activity
         * @param configuration 마이그레이션에 필요한 필수정보
         * @param userCallback 마이그레이션 결과 확인
         */
        @Keep
        @JvmStatic
        fun migrate(
            activity: Activity,
            configuration: GamebaseHSPMigrationConfiguration,
            userCallback: GamebaseCallback
        ) {
            // Logging is switched on for every migrate call, whatever its earlier state.
            HspLogger.enabled = true

            // Builds a pair that holds either the store with a null error or a null store with an
            // error. A constructor exception therefore does not escape migrate and is delivered
            // through the callback below.
            val (pref, initError) = try {
                HspPreferenceStore(activity) to null
            } catch (ex: Exception) {
                val error = GamebaseException("com.calrilia.android.hsp.migration.GamebaseHSPMigration", -1, "Exception from initialize PreferencesUtil", ex)
                HspLogger.error(GamebaseHSPMigration::class.java.simpleName, error.toJsonString())
                null to error
            }

            // The wrapper invokes the user callback first. It then launches a Default coroutine
            // that sends the total report for failed results and retransmits leftover logs. When
            // the store failed to open, pref is null and the retransmission is skipped.
            val callback = GamebaseCallback {
                userCallback.onCallback(it)
                CoroutineScope(Dispatchers.Default).launch {
                    if (!Gamebase.isSuccess(it)) {
                        InternalReportHelper.sendTotalInternalReport(
                            activity.applicationContext,
                            configuration,
                            guestUUID,
                            userId,
                            idpCode,
                            it,
                            payload.toString()
                        )
                    }
                    // 전송 실패한 미션로그가 남아 있는 경우 로그 전송 시도
                    pref?.let { InternalReportHelper.checkAndRetransmitRemainData(it, configuration.gamebaseZoneType) }
                }
            }

            // This check comes after the wrapper is built, so an initialization error is also
            // reported.
            if (initError != null) {
                callback.onCallback(initError)
                return
            }

            // pref is non-null here because the try branch produced it whenever initError is null.
            // If the migration is already finished, success is returned without any storage change
            // or network call.
            if (!pref!!.isMigrationUnfinished()) {
                HspLogger.debug(
                    GamebaseHSPMigration::class.java.simpleName,
                    "The migration has already been finished and does not proceed any more."
                )
                callback.onCallback(null)
                return
            }

            // The steps run on Dispatchers.Default, so migrate returns before any result exists,
            // and the callback may fire on a background thread.
            CoroutineScope(Dispatchers.Default).launch {

                // GuestUUID Migration //
                guestUUID = pref.getGuestUuidFromAuth(
                    configuration.hspGameId,
                    configuration.hspLaunchingZone
                )
                // The UUID is resolved in this order: the UUID stored in HSP auth data, which is
                // copied into the Gamebase store; then an existing Gamebase UUID; then a newly
                // generated one. Repeated runs on one device therefore keep the same guest UUID.
                if (!guestUUID.isNullOrEmpty()) {
                    HspLogger.debug(GamebaseHSPMigration::class.java.simpleName, "HSP Guest UUID : $guestUUID")
                    // 마이그레이션을 진행하도록 guestUuid 가 저장되었습니다.
                    pref.setGuestUuid(guestUUID!!)

                    // 기존 게스트 로그인 데이터를 클리어 합니다.
                    if (!configuration.keepHspData) {
                        // The HSP guest login data is removed only when keepHspData is false,
                        // after its UUID has been saved.
                        pref.clearGuestLoginAuthData(
                            configuration.hspGameId,
                            configuration.hspLaunchingZone
                        )
                    }
                } else {
                    guestUUID = pref.getGuestUuid()
                    if (!guestUUID.isNullOrEmpty()) {
                        HspLogger.verbose(GamebaseHSPMigration::class.java.simpleName, "Gamebase UUID : $guestUUID")
                    } else {
                        // The random UUID is persisted so that the next run finds it in the branch
                        // above.
                        guestUUID = UUID.randomUUID().toString()
                        HspLogger.debug(GamebaseHSPMigration::class.java.simpleName, "Generate Gamebase Guest UUID : $guestUUID")
                        pref.setGuestUuid(guestUUID!!)
                    }
                }

                // TokenMigration //
                val accessToken = pref.getAuthData(configuration.hspGameId, configuration.hspLaunchingZone)

                // The token step runs only when HSP auth data exists; otherwise the run continues
                // straight to the terms step.
                accessToken?.let {
                    // The server call is timed in milliseconds. For example, a start of 1000 and
                    // an end of 1350 store responseTime as "350".
                    val serverResponseStartTime = System.currentTimeMillis()

                    val response = MigrationServerApiHelper.generateGamebaseTokenByHspToken(
                        configuration.gamebaseAppId,
                        it,
                        configuration.domain.toString(),
                        configuration.gamebaseZoneType,
                        configuration.gamebaseSandbox
                    )

                    // The helper returns a pair holding the raw body first and an exception
                    // second. The exception is checked before the body.
                    val exception = response.second
                    val exchangeResponse = response.first

                    // 로컬 로그 수집
                    payload.put("serverResponse", exchangeResponse)
                    payload.put("responseTime", (System.currentTimeMillis() - serverResponseStartTime).toString())
                    // The token is stored masked, so the payload sent in reports does not contain
                    // the real value.
                    payload.put("HSPAccessToken", "****")

                    // A transport failure is reported as error 8999 through the token report and
                    // then through the callback. Because the callback receives an error, the
                    // wrapper also sends the total report.
                    if (exception != null) {
                        // 서버 요청 에러 내부 로그
                        val error = GamebaseError.newError("com.calrilia.android.hsp.migration.GamebaseHSPMigration", 8999, exception)
                        HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "Exception from exchange access token : ${error.toJsonString()}")
                        // 리포트 전송
                        InternalReportHelper.sendMigrationTokenReport(
                            activity.applicationContext,
                            configuration,
                            guestUUID,
                            userId,
                            idpCode,
                            error,
                            payload.toString()
                        )
                        // This is set before the callback runs, so the total report sent by the
                        // wrapper names the failing call.
                        payload.put("errorOccurrence", "MigrationServerApiHelper.generateGamebaseTokenByHspToken")
                        callback.onCallback(error)
                        return@launch
                    }

                    // A null or unparsable response aborts the run before HSP auth data is
                    // cleared and before markMigrationFinished, so the next migrate call
                    // retries the token step.
                    if (exchangeResponse == null) {
                        // Returning here skips markMigrationFinished.
                        val error = GamebaseError.newErrorWithAppendMessage("com.calrilia.android.hsp.migration.GamebaseHSPMigration", 8999, "Exception from exchange access token. 'response' is null!")
                        HspLogger.warn(GamebaseHSPMigration::class.java.simpleName, "Exception from exchange access token. 'response' is null!")
                        // 리포트 전송
                        InternalReportHelper.sendMigrationTokenReport(
                            activity.applicationContext,
                            configuration,
                            guestUUID,
                            userId,
                            idpCode,
                            error,
                            payload.toString()
                        )
                        callback.onCallback(error)
                        return@launch
                    } else {
                        try {
                            // Malformed JSON or a missing key throws here and lands in the catch,
                            // which reports the error and calls the user callback.
                            val jsonObject = JSONObject(exchangeResponse)

                            // A usable response needs header.resultCode equal to 0 and
                            // header.isSuccessful set to true. For example, resultCode 0 with
                            // isSuccessful false throws a RuntimeException carrying the body,
                            // which the catch below handles.
                            val headerObject = jsonObject.getJSONObject("header")
                            val resultCode = headerObject.getInt("resultCode")
                            val isSuccessful = headerObject.getBoolean("isSuccessful")

                            if (resultCode != 0 || !isSuccessful) {
                                HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "resultCode != 0 || !isSuccessful : $exchangeResponse")
                                throw RuntimeException(exchangeResponse)
                            }

                            // getJSONObject and getString throw when member.userId,
                            // token.accessToken or token.sourceIdPCode is missing, and that sends
                            // the run into the catch.
                            val memberObject = jsonObject.getJSONObject("member")
                            val tokenObject = jsonObject.getJSONObject("token")
                            val gmAccessToken = tokenObject.getString("accessToken")
                            // These companion fields are assigned before the stores and reports
                            // that follow, so both can use them.
                            idpCode = tokenObject.getString("sourceIdPCode")
                            userId = memberObject.getString("userId")

                            // 토큰 값은 로그에 남기지 않습니다.
                            HspLogger.verbose(GamebaseHSPMigration::class.java.simpleName, "accessToken : ****")
                            HspLogger.verbose(GamebaseHSPMigration::class.java.simpleName, "sourceIdPCode : $idpCode")
                            HspLogger.verbose(GamebaseHSPMigration::class.java.simpleName, "userId : $userId")

                            // GamebaseToken 저장
                            val tokenData = JSONObject().put("accessToken", gmAccessToken).toString()
                            // The token is wrapped as a JSON object with a single accessToken key
                            // before it is stored.
                            pref.putGamebasePlain("auth_gamebase_token", tokenData)

                            // Storage 마이그레이션 (GamebasePreference를 SharedPreference로 옮기기)
                            pref.putGamebasePlain("auth_last_logged_in_provider", idpCode.toString())
                            // The same IdP code is written twice: once as the last logged-in
                            // provider through putGamebasePlain, and once as the last logged-in
                            // IdP through putGamebaseValue.
                            pref.putGamebaseValue("auth_last_logged_in_idp", idpCode.toString())

                            pref.putGamebaseValue("auth_last_logged_in_user_id", userId.toString())

                            // 토큰 발급 성공 리포트
                            InternalReportHelper.sendMigrationTokenReport(
                                activity.applicationContext,
                                configuration,
                                guestUUID,
                                userId,
                                idpCode,
                                null,
                                payload.toString()
                            )

                        } catch (ex: Exception) {
                            // 응답 파싱 내부 로그
                            val msg = "Exception from parsing response : ${ex.message}"
                            // This catch handles malformed JSON, missing keys and the non-success
                            // throw above. All of them become error 8999 with the exception
                            // message appended.
                            val error = GamebaseError.newErrorWithAppendMessage("com.calrilia.android.hsp.migration.GamebaseHSPMigration", 8999, msg, ex)
                            HspLogger.warn(GamebaseHSPMigration::class.java.simpleName, msg)
                            // 리포트 전송
                            InternalReportHelper.sendMigrationTokenReport(
                                activity.applicationContext,
                                configuration,
                                guestUUID,
                                userId,
                                idpCode,
                                error,
                                payload.toString()
                            )
                            callback.onCallback(error)
                            return@launch
                        }
                    }

                    // HSP auth data is cleared only after the Gamebase token has been written.
                    // Every failure path returns earlier, so the HSP token remains available for
                    // another attempt.
                    if (!configuration.keepHspData) {
                        pref.clearAuthData(configuration.hspGameId, configuration.hspLaunchingZone)
                    }
                }

                // TermsLog Migration //
                if (configuration.termsAgreedUser || pref.isGdprAgreed() || pref.isAuthAgreed()) {
                    val startTime = System.currentTimeMillis()

                    // The language is passed exactly as the locale reports it, for example "ko",
                    // and the country comes from getCountryCodeOfDevice.
                    val response = MigrationServerApiHelper.checkTerms(
                        configuration.gamebaseAppId,
                        getCountryCodeOfDevice(),
                        Locale.getDefault().language,
                        configuration.gamebaseZoneType,
                        configuration.gamebaseSandbox
                    )

                    val exception = response.second
                    val strResponse = response.first

                    // 로컬 로그 수집
                    payload.put("serverResponse", strResponse)
                    payload.put("responseTime", (System.currentTimeMillis() - startTime).toString())

                    // Unlike the token step, terms failures send no token report; the wrapper's
                    // total report carries errorOccurrence instead.
                    if (exception != null) {
                        val error = GamebaseError.newError("com.calrilia.android.hsp.migration.GamebaseHSPMigration", 8999, exception)
                        HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "Exception from migrate terms : ${error.toJsonString()}")
                        payload.put("errorOccurrence", "MigrationServerApiHelper.checkTerms")
                        callback.onCallback(error)
                        return@launch
                    }

                    // A null or empty body is an error, and the exception passed here is null.
                    if (strResponse.isNullOrEmpty()) {
                        val error = GamebaseException("com.calrilia.android.hsp.migration.GamebaseHSPMigration", 8999, "response is empty", exception)
                        HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "Exception from migrate terms : ${error.toJsonString()}")
                        payload.put("errorOccurrence", "MigrationServerApiHelper.checkTerms")
                        callback.onCallback(error)
                        return@launch
                    }

                    try {
                        val jsonObject = JSONObject(strResponse)
                        val headerObject = jsonObject.getJSONObject("header")
                        val resultCode = headerObject.getInt("resultCode")
                        val isSuccessful = headerObject.getBoolean("isSuccessful")

                        if (resultCode != 0 || !isSuccessful) {
                            HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "resultCode != 0 || !isSuccessful : $strResponse")
                            throw RuntimeException(strResponse)
                        }

                        // termsVersion is optional. When it is absent nothing is stored, but the
                        // step still counts as successful.
                        val termsServiceObject = jsonObject.getJSONObject("termsService")
                        if (termsServiceObject.has("termsVersion")) {
                            val version = termsServiceObject.getString("termsVersion")
                            HspLogger.verbose(GamebaseHSPMigration::class.java.simpleName, "termsVersion : $version")

                            // Storage migration
                            pref.putGamebaseValue("terms_version", version)
                        }
                    } catch (ex: Exception) {
                        // This parse error uses code -1, where the other errors in this method use
                        // 8999.
                        val error = GamebaseException("com.calrilia.android.hsp.migration.GamebaseHSPMigration", -1, "Exception from parsing response : $strResponse", ex)
                        HspLogger.error(GamebaseHSPMigration::class.java.simpleName, "Exception from migrate terms : ${error.toJsonString()}")
                        payload.put("errorOccurrence", "MigrationServerApiHelper.checkTerms")
                        callback.onCallback(error)
                        return@launch
                    }

                    // Agreements are cleared only after the terms step has succeeded.
                    if (!configuration.keepHspData) {
                        pref.clearAgreements()
                    }
                }

                HspLogger.debug(GamebaseHSPMigration::class.java.simpleName, "Migration Finished.")
                // Marking the migration finished makes later migrate calls return early at the
                // finished check. This line is reached only when no step returned early.
                pref.markMigrationFinished()

                if (!configuration.keepHspData) {
                    // The HSP auth preferences are cleared only after the migration has been
                    // marked finished.
                    pref.clearAuthPrefs()
                }

                // The success report is sent here because the wrapper sends total reports only for
                // results that Gamebase.isSuccess treats as failures.
                InternalReportHelper.sendTotalInternalReport(
                    activity.applicationContext,
                    configuration,
                    guestUUID,
                    userId,
                    idpCode,
                    null,
                    payload.toString()
                )
                // After this success callback, the wrapper still retries sending any logs that
                // remain from earlier failed transmissions.
                callback.onCallback(null)
            }
        }

        /**
         * 게임베이스 마이그레이션을 위해 HSP에서 저장한 데이터를 삭제합니다.
         *
         * @param activity
         * @param userCallback 리셋 결과 확인
         */
        @Keep
        @JvmStatic
        fun reset(activity: Activity, userCallback: GamebaseCallback) {
            // reset runs synchronously on the calling thread with a new store. Any exception,
            // including one from constructing the store, is returned as error -1 with the same
            // message migrate uses. A failed reset is not sent through InternalReportHelper.
            try {
                HspPreferenceStore(activity)
                    .clearMigrationPrefs()
                userCallback.onCallback(null)
            } catch (ex: java.lang.Exception) {
                val error = GamebaseException("com.calrilia.android.hsp.migration.GamebaseHSPMigration", -1, "Exception from initialize PreferencesUtil", ex)
                HspLogger.error(GamebaseHSPMigration::class.java.simpleName, error.toJsonString())
                userCallback.onCallback(error)

            }
        }
    }
}
