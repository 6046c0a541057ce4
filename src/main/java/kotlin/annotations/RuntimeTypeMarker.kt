/*
 * Declares a documented class annotation retained at runtime, so reflection can read it.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
@SinceKotlin("1.5")
public annotation class RuntimeTypeMarker
