/*
 * Declares a deprecated annotation for functions and properties; with no retention given, Kotlin
 * keeps it at runtime.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@Deprecated("Switch to new -Xjvm-default modes: `all` or `all-compatibility`")
@SinceKotlin("1.2")
annotation class FunctionOrPropertyMarker
