/*
 * Immutable ad value holding a render URI and a metadata string.
 */
package app.ads

import android.net.Uri

data class AdData(
    val renderUri: Uri,
    val metadata: String
) {
    override fun toString(): String {
        return "AdData: renderUri=$renderUri, metadata='$metadata'"
    }
}
