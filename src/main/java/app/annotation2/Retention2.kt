/*
 * Declares an annotation-class-only annotation holding a retention value that defaults to RUNTIME.
 */
package app.annotation2

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target2(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
annotation class Retention2(val value: AnnotationRetention = AnnotationRetention.RUNTIME)
