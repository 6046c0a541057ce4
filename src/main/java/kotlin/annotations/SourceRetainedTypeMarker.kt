/*
 * Declares a class annotation that the compiler discards after checking the source.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@SinceKotlin("1.4")
public annotation class SourceRetainedTypeMarker
