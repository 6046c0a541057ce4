package gamebase.analytics

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import com.pridalio.android.gamebase.reportJsonObject
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Charset name for URLEncoder and URLDecoder below.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
const val UTF8_CHARSET = "utf-8"

fun requestContactURL(
    csType: String?,
    targetGameId: String?,
    gameProtocol: String?
): Boolean {
    return isContactRequestValid(csType, targetGameId, gameProtocol)
}

/**
 * Parses csType into a [ContactUrlType]
 *
 * @param csType [ContactUrlType] name
 * @return NONE for a null or empty csType, NOT_DEFINED for an unknown one
 */
private fun parseContactUrlType(csType: String?): ContactUrlType {
    // valueOf throws IllegalArgumentException on an unmatched name, which is mapped to
    // NOT_DEFINED.
    return try {
        if (csType.isNullOrEmpty()) {
            ContactUrlType.NONE
        }
        else {
            ContactUrlType.valueOf(csType)
        }
    }
    catch (e: IllegalArgumentException) {
        ContactUrlType.NOT_DEFINED
    }
}

/**
 * Request validation
 *
 * @param csType [ContactUrlType] name
 * @return true : Request URL is possible, false : Need to terminate request
 */
private fun isContactRequestValid(
    csType: String?,
    targetGameId: String?,
    gameProtocol: String?
): Boolean {
    var isValid = false
    val hasTargetGameId =
        (targetGameId != null && targetGameId.isNotEmpty())
    val hasGameProtocol =
        (gameProtocol != null && !gameProtocol.isEmpty())
    val type = parseContactUrlType(csType)
    // TOAST and GAMEBASE need both a target game id and a game protocol; CUSTOM is never valid
    // here, and NONE or NOT_DEFINED are logged and reported.
    when (type) {
        ContactUrlType.TOAST -> {
            isValid = hasTargetGameId && hasGameProtocol
        }
        ContactUrlType.GAMEBASE -> {
            isValid = hasTargetGameId && hasGameProtocol
        }
        ContactUrlType.CUSTOM -> {
            // isValid stays false
        }
        else -> {
            val errMsg: String = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", errMsg)
            reportJsonObject("GamebaseContact.requestContactURL", errMsg)
        }
    }
    return isValid
}

/**
 * Encodes the text unless it is already URL-encoded
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun encodeIfNeeded(text: String): String {
    // A string that decodes to itself has no escapes and is encoded; otherwise it is taken as
    // already encoded and passed through. For example "a b" becomes "a+b", while "a%20b" stays as
    // is.
    // A plus sign is kept literal, and text that cannot be decoded is taken as not encoded.
    val decoded = try {
        URLDecoder.decode(text.replace("+", "%2B"), UTF8_CHARSET)
    }
    catch (e: IllegalArgumentException) {
        text
    }
    return if (text == decoded) {
        URLEncoder.encode(text, UTF8_CHARSET)
    }
    else text
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun buildContactParams(
    csType: String?,
    gamebaseSystemInfo: GamebaseSystemInfo,
    configuration: ContactConfiguration? = null
): HashMap<String, String> {
    val params = HashMap<String, String>()
    // Only GAMEBASE adds parameters; every other type gets an empty map.
    val type = parseContactUrlType(csType)
    when (type) {
        ContactUrlType.GAMEBASE -> {
            val storeCode = gamebaseSystemInfo.storeCode
            // storeCode is left out entirely when null rather than sent as an empty value.
            if (storeCode != null) {
                params["storeCode"] =
                    encodeIfNeeded(storeCode)
            }
            params["clientVersion"] =
                encodeIfNeeded(gamebaseSystemInfo.appVersion.toString())
            params["sdkVersion"] =
                encodeIfNeeded(gamebaseSystemInfo.sdkVersion)
            params["deviceModel"] =
                encodeIfNeeded(
                    gamebaseSystemInfo.deviceModel
                )
            params["osVersion"] =
                encodeIfNeeded(gamebaseSystemInfo.osVersion)
            params["deviceCountryCode"] =
                encodeIfNeeded(gamebaseSystemInfo.countryCodeOfDevice)
            params["usimCountryCode"] =
                encodeIfNeeded(gamebaseSystemInfo.countryCodeOfUSIM)
            params["osCode"] =
                encodeIfNeeded(
                    GamebaseSystemInfo.getInstance().osCodeForGamebaseServer
                )
            val extraData =
                if (configuration == null) null else configuration.extraData
            // Empty extraData is skipped; otherwise it is serialized to JSON and then encoded like
            // the other values.
            if (extraData != null && extraData.isNotEmpty()) {
                val jsonExtraData = JsonUtil.toJson(
                    configuration!!.extraData
                )
                params["extraData"] =
                    encodeIfNeeded(jsonExtraData)
            }
        }

        else -> {}
    }
    return params
}
