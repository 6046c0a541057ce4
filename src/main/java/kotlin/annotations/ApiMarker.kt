/*
 * Declares a field annotation kept in compiled class files but hidden from runtime reflection.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
public annotation class ApiMarker
