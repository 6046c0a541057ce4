/*
 * Marks elements that can carry a nullable SourceLocation.
 */
package diagnostics

interface Locatable {
    val location: SourceLocation?
}
