/*
 * Declares a marker annotation that may only be placed on annotation classes.
 */
package app.annotation2

import kotlin.annotation.AnnotationTarget

@Target2(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
annotation class Marker
