/*
 * Gathers localized strings from up to three JSON sources into one container and turns a string
 * key into text for the current display language. initialize starts loadResource on a coroutine,
 * which loads the sources in order and adds each one that loads. Only after that does
 * getLocalizedStringValue return real values and the display language get set. Launching results
 * may then supply device and default language codes, which replace the display language only while
 * it has no strings. waitForInitialization polls the load flag for at most two seconds and then
 * calls back.
 */
package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.result.DeviceLanguageSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import app.launching2.AbstractLaunchingInfoListener
import launchingevent.LaunchingFailureListener
import app.localization.LoaderFactory
import app.localization.LocalizedStringContainer
import language.LocalizedStringProvider
import language.LocalizedStringValue
import java.util.Locale

internal class GamebaseLanguage : AbstractLaunchingInfoListener(), LaunchingFailureListener {
    /**
     * Filled by loadResource in the order of its resource list; only sources that loaded
     * successfully are added.
     */
    private val containers = mutableListOf<LocalizedStringContainer>()
    private val gamebaseLocalizedStringContainer by lazy { LocalizedStringContainer(containers) }
    val localizedStringContainer: LocalizedStringProvider get() = gamebaseLocalizedStringContainer

    private var isFinishedLoadResource = false
    private var needUpdateDisplayLanguageByLaunching = false

    @VisibleForTesting
    var defaultLanguageCodeFromLaunching: String = DEFAULT_LANGUAGE_CODE
    @VisibleForTesting
    var deviceLanguageCodeFromLaunching: String = DeviceLanguageSource.getLanguage()
    var displayLanguageCode: String = deviceLanguageCodeFromLaunching
        set(value) {
            // Launching may still replace the display language only while it has no localized strings.
            needUpdateDisplayLanguageByLaunching = false
            // Example: if the sources hold only "en" and "ko", setting "fr" still stores "fr" but
            // raises the flag, so a later launching update can switch to a language that has
            // strings.
            if (!gamebaseLocalizedStringContainer.hasLanguage(value)) {
                needUpdateDisplayLanguageByLaunching = true
            }
            field = value
        }

    fun getLocalizedStrings(languageCode: String = displayLanguageCode): LocalizedStringValue {
        return gamebaseLocalizedStringContainer.getLanguage(languageCode)
    }

    private fun updateLanguageSettingsByLaunching(
        defaultLanguageCode: String?,
        deviceLanguageCode: String?
    ) {
        // A null or empty default code keeps the previous value and is only logged and reported;
        // the device code check below also rejects blank codes.
        if (defaultLanguageCode.isNullOrEmpty()) {
            Logger.w("GamebaseLanguage", "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).")
            reportJsonObject(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty)."
            )
        } else {
            Logger.v(
                "GamebaseLanguage",
                "Default language code is updated to '$defaultLanguageCode' from '$defaultLanguageCodeFromLaunching'."
            )
            defaultLanguageCodeFromLaunching = defaultLanguageCode
        }
        if (deviceLanguageCode.isNullOrBlank()) {
            Logger.w("GamebaseLanguage", "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).")
            reportJsonObject(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty)."
            )
        } else {
            Logger.v(
                "GamebaseLanguage",
                "Device language code is updated to '$deviceLanguageCode' from '$deviceLanguageCodeFromLaunching'."
            )
            deviceLanguageCodeFromLaunching = deviceLanguageCode
        }
        // The first code with strings wins, tried as device, then default, then "en". Example:
        // device "ja" has no strings and default "ko" does, so the display becomes "ko". The
        // setter then clears the flag, and the return leaves the whole function, not just the
        // loop.
        if (needUpdateDisplayLanguageByLaunching) {
            listOf(
                deviceLanguageCodeFromLaunching,
                defaultLanguageCodeFromLaunching,
                DEFAULT_LANGUAGE_CODE
            ).forEach {
                if (gamebaseLocalizedStringContainer.hasLanguage(it)) {
                    Logger.v("GamebaseLanguage", "Display language code is updated to '$it' from '$displayLanguageCode'.")
                    displayLanguageCode = it
                    return
                }
            }
        }
    }

    /**
     * Resolves a key by trying the display, device, default and "en" codes in turn and falls back
     * to the key itself.
     */
    fun getLocalizedStringValue(localizedStringKey: String): String {
        // The key itself stands in when no localized value is available.
        fun <T> getDefaultValue(key: T): T {
            return key
        }

        fun <T> warnAndReport(key: T): T {
            reportJsonObject(
                "GamebaseLanguage.getLocalizedStringValue",
                "The key '$key' is not exist in localizedstring.json"
            )
            return getDefaultValue(key)
        }

        // Before loading finishes, no container is consulted; the key is reported and returned
        // unchanged.
        if (!isFinishedLoadResource) {
            reportJsonObject("GamebaseLanguage.getLocalizedStringValue", "GamebaseLanguage.getLocalizedStringValue($localizedStringKey) is called before finishing GamebaseLanguage.loadResource!")
            return getDefaultValue(localizedStringKey)
        }
        val keyValues = gamebaseLocalizedStringContainer.getLocalizedValues(localizedStringKey)
        // Codes are lowercased with Locale.ROOT so the lookup does not change with the device
        // locale. Example: display "KO" with no "ko" entry and device "en" finds the "en" value.
        var localizedStringValue = keyValues[displayLanguageCode.lowercase(Locale.ROOT)]
            ?: keyValues[deviceLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
            ?: keyValues[defaultLanguageCodeFromLaunching.lowercase(Locale.ROOT)]
            ?: keyValues[DEFAULT_LANGUAGE_CODE.lowercase(Locale.ROOT)]

        if (localizedStringValue == null) {
            localizedStringValue = warnAndReport(localizedStringKey)
        }
        return localizedStringValue
    }

    @VisibleForTesting
    fun loadResource(context: Context, resourceList: List<Pair<GamebaseStringSourceType, String>>, callback: () -> Unit) {
        // Runs asynchronously, so the callback is invoked from the coroutine and not from the
        // caller of loadResource.
        CoroutineLauncher.launchNamed("GamebaseLanguage.loadResource(resourceList)") {
            val originLogLevel = Logger.getLogLevel()
            // Logging is raised to level 2 for the load. The old level is restored only if nothing
            // else changed the level in the meantime.
            Logger.setLogLevel(2)
            val verboseLogLevel = Logger.getLogLevel()
            resourceList.forEachIndexed { index, (sourceType, keyString) ->
                val startTime = System.currentTimeMillis()
                // A failed load is skipped, so one missing source does not stop the remaining ones
                // from loading.
                val result = LoaderFactory.create(sourceType).loadWithResultBlocking(context, keyString, false)
                if (result.isSuccess) {
                    containers.add(result.gamebaseStrings)
                }
                Logger.v("GamebaseLanguage", "Checked/Loaded localized string container file #$index : ${System.currentTimeMillis() - startTime}ms")
            }
            if (Logger.getLogLevel() == verboseLogLevel) {
                Logger.setLogLevel(originLogLevel)
            }
            gamebaseLocalizedStringContainer.languageCodes
            // Set before the callback so that code run by the callback, such as setting
            // displayLanguageCode, sees the loaded state.
            isFinishedLoadResource = true
            callback.invoke()
        }
    }

    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // Acts only when the exception yields language information; otherwise the launching codes
        // stay as they were.
        LanguageByLaunching.fromException(gbException)?.let {
            updateLanguageSettingsByLaunching(
                it.defaultLanguage,
                it.deviceLanguage
            )
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        updateLanguageSettingsByLaunching(
            launchingInfo.defaultLanguageCodeFromLaunching,
            launchingInfo.deviceLanguageCodeFromLaunching
        )
    }

    fun waitForInitialization(callback: () -> Unit) {
        CoroutineLauncher.launchNamed("GamebaseLanguage.waitForInitialization()") {
            try {
                // Checks the flag every 100 ms after a first 100 ms wait. After 2000 ms
                // withTimeout cancels the block with an exception.
                withTimeout(2000L) {
                    var delayTime = 100L
                    delay(delayTime)
                    while (true) {
                        Logger.v("GamebaseLanguage", "Wait for ${delayTime}ms for finishing GamebaseLanguage.initialize().")
                        if (isFinishedLoadResource == true) {
                            break
                        }
                        delay(delayTime)
                    }
                }
            } finally {
                // Runs on both success and timeout, so the callback alone cannot tell whether
                // loading finished.
                callback.invoke()
            }
        }
    }

    fun initialize(context: Context, displayLanguageCode: String = deviceLanguageCodeFromLaunching, callback: (() -> Unit)?) {
        // The sources load once; a later initialize only sets the display language.
        if (isFinishedLoadResource) {
            // Goes through the setter, so the flag for a launching update is recomputed against
            // the already loaded strings.
            this.displayLanguageCode = displayLanguageCode
            callback?.invoke()
            return
        }
        // Sources are listed as the default file, the Unity asset and the user file, and
        // loadResource keeps this order.
        val loadList = mutableListOf<Pair<GamebaseStringSourceType, String>>()
        loadList.add(GamebaseStringSourceType.FILE to DEFAULT_LOCALIZED_JSON_FILE_NAME)
        loadList.add(GamebaseStringSourceType.ASSET to UNITY_LOCALIZED_JSON_ASSET_PATH)
        loadList.add(GamebaseStringSourceType.FILE to USER_LOCALIZED_JSON_FILE_NAME)

        loadResource(context, loadList) {
            // Set only after loading so the setter's hasLanguage check sees the loaded strings;
            // setting it earlier would flag every language.
            this.displayLanguageCode = displayLanguageCode
            callback?.invoke()
        }
    }

    fun initialize(context: Context, callback: (() -> Unit)?) {
        // Reads the device code at call time, so a value from an earlier launching update is used
        // if one arrived.
        initialize(context, deviceLanguageCodeFromLaunching, callback)
    }

    fun initialize(context: Context) {
        initialize(context, null)
    }

    companion object {
        const val UNITY_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"

        /**
         * Last fallback in both the launching update and the string lookup chains.
         */
        const val DEFAULT_LANGUAGE_CODE = "en"
    }
}
