/*
 * Holds the fallback string that LanguageStrings returns for missing keys.
 */
package app.localization

object LocalizationDefaults {
    const val defaultValue = "-"
}
