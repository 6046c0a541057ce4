package language

/**
 * The localized strings of one language.
 */
interface LocalizedStringValue {
    val keys: List<String>

    /**
     * The return type is non-null: an unknown key must yield some string or throw.
     */
    fun getLocalizedString(localizedStringKey: String): String
}
