/*
 * Declares a documented class annotation that the compiler discards, so it never reaches compiled
 * output.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@SinceKotlin("1.5")
public annotation class ClassSourceMarker
