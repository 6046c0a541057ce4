/*
 * Wraps an ad identifier string, which toString returns unchanged.
 */
package app.ads

data class AdIdentifier(
    val identifier: String
) {
    override fun toString(): String {
        return identifier
    }
}
