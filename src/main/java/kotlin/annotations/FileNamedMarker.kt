/*
 * Declares a documented, source-only file annotation that carries a single name string.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FILE)
@MustBeDocumented
@SinceKotlin("1.2")
public annotation class FileNamedMarker(
    public val name: String
)
