package language

/**
 * Localized strings of several languages, by language code.
 */
interface LocalizedStringProvider {
    val languageCodes: List<String>

    val languageMap: Map<String, LocalizedStringValue>

    fun getLocalizedValues(localizedStringKey: String): Map<String, String>

    /**
     * The return type is non-null in Kotlin, so an unknown code must yield a value or throw.
     */
    fun getLanguage(languageCode: String): LocalizedStringValue

    fun getOrCreateLanguage(languageCode: String): LocalizedStringValue
}
