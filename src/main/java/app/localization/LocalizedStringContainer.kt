/*
 * Holds localized strings per lowercased language code. The data can come from a JSON string, a
 * nested map, or a merge of other containers. putLanguage merges new key/value pairs into any
 * entry already stored for that code, so later data overrides earlier values for the same key.
 * Lookups lowercase the code, and a lookup for an unknown language returns an empty
 * LanguageStrings that is not added to the map.
 */
package app.localization

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import language.LocalizedStringProvider

class LocalizedStringContainer : LocalizedStringProvider {

    constructor() {
        languageMap = emptyMap()
    }

    /**
     * The JSON is expected to be an object of language code to key/value object. A parse or cast
     * failure is logged and leaves the container empty.
     */
    constructor(rawString: String) {
        val rawData = try {
            JsonUtil.fromJson(rawString, Map::class.java) as Map<String, Map<String, String>>
        } catch (e: Exception) {
            Logger.e(logTag, "Could not load resource file. This file does not exist or has invalid format.")
            mapOf()
        }

        languageMap = buildLanguageMap(rawData)
    }

    /**
     * Merges in list order, so a later container wins on shared keys. For example, if the first
     * container has en {a:"1"} and the second has en {a:"2", b:"3"}, the result is en {a:"2",
     * b:"3"}.
     */
    constructor(containers: List<LocalizedStringContainer>) {
        val integratedMap = mutableMapOf<String, LanguageStrings>()

        containers.forEach { container ->
            container.languageMap.forEach { (code, languageString) ->
                putLanguage(integratedMap, code, languageString.keyValueMap)
            }
        }

        this.languageMap = integratedMap
    }

    constructor(rawData: Map<String, Map<String, String>>) {
        languageMap = buildLanguageMap(rawData)
    }

    override val languageCodes: List<String>
        get() = languageMap.keys.toList()

    override val languageMap: Map<String, LanguageStrings>

    /**
     * Returns code-to-value pairs only for languages whose value differs from the fallback. A key
     * that is missing, or whose stored value is exactly "-", is left out.
     */
    override fun getLocalizedValues(localizedStringKey: String): Map<String, String> {
        val localizedMap = mutableMapOf<String, String>()
        languageMap.forEach { (code, languageString) ->
            if (languageString.getLocalizedString(localizedStringKey) != languageString.defaultValue) {
                localizedMap[code] = languageString.getLocalizedString(localizedStringKey)
            }
        }
        return localizedMap
    }

    fun buildLanguageMap(rawData: Map<String, Map<String, String>>): Map<String, LanguageStrings> {
        val languageMap = mutableMapOf<String, LanguageStrings>()
        rawData.forEach { (languageCode, languageValues) ->
            putLanguage(languageMap, languageCode.lowercase(), languageValues)
        }
        return languageMap
    }

    fun putLanguage(
        languageMap: MutableMap<String, LanguageStrings>,
        languageCode: String,
        languageValues: Map<String, String>
    ) {
        val code = languageCode.lowercase()
        // Copies the existing entry's map before adding new values, so earlier LanguageStrings
        // objects are not changed.
        val integratedMap = languageMap[code]?.keyValueMap?.toMutableMap() ?: mutableMapOf()
        integratedMap.putAll(languageValues)

        languageMap[code] = LanguageStrings(
            languageCode = code,
            keyValueMap = integratedMap
        )
    }

    override fun getLanguage(languageCode: String): LanguageStrings {
        return getOrCreateLanguage(languageCode.lowercase())
    }

    /**
     * An unknown code yields a new empty LanguageStrings each time. It is not stored, so
     * hasLanguage stays false for that code.
     */
    override fun getOrCreateLanguage(languageCode: String): LanguageStrings {
        return languageMap[languageCode.lowercase()] ?: LanguageStrings(
            languageCode = languageCode.lowercase(),
            keyValueMap = mutableMapOf(),
        )
    }

    fun hasLanguage(languageCode: String): Boolean {
        return languageMap[languageCode.lowercase()] != null
    }

    companion object {
        private val logTag = "GamebaseLocalizedStringContainer"

    }
}
