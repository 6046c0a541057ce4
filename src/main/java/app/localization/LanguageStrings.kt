/*
 * One language's key-to-string table, with a fallback value for keys it lacks.
 */
package app.localization

import language.LocalizedStringValue

class LanguageStrings(
    val languageCode: String,
    val keyValueMap: Map<String, String>,
    val defaultValue: String = LocalizationDefaults.defaultValue
) : LocalizedStringValue {

    /**
     * Returns a snapshot list of the map's keys.
     */
    override val keys: List<String>
        get() = this.keyValueMap.keys.toList()

    override fun getLocalizedString(localizedStringKey: String): String {
        val value = keyValueMap[localizedStringKey]
        // A missing key returns defaultValue, which is "-" unless the constructor was given
        // another value.
        return value ?: defaultValue
    }

}
