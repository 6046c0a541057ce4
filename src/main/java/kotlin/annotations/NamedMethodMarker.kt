/*
 * Declares a documented annotation with a name, usable on functions, property accessors and files,
 * stored in class files but not reflected.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FILE)
public annotation class NamedMethodMarker(public val name: String)
