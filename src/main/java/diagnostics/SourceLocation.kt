/*
 * Describes a source location as a Position plus a message.
 */
package diagnostics

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

interface SourceLocation {
    val position: Position
    fun getMessage(): String
}
