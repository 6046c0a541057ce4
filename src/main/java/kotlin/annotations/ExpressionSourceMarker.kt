/*
 * Declares an expression annotation that exists only in source and is not marked for generated
 * documentation.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.EXPRESSION)
@SinceKotlin("1.8")
public annotation class ExpressionSourceMarker
