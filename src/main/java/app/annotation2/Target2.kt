package app.annotation2

import kotlin.annotation.AnnotationTarget

/**
 * Lists the targets the annotated annotation class may be applied to.
 */
@MustBeDocumented
@Target2(allowedTargets = [AnnotationTarget.ANNOTATION_CLASS])
annotation class Target2(vararg val allowedTargets: AnnotationTarget)
