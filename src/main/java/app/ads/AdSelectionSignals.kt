/*
 * Wraps a signals string and prefixes it with a label when printed.
 */
package app.ads

data class AdSelectionSignals(
    val signals: String
) {
    override fun toString(): String {
        return "AdSelectionSignals: $signals"
    }
}
