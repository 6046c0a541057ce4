/*
 * Declares a documented file-level annotation that is dropped after compilation.
 */
package kotlin.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FILE)
public annotation class FileLevelSourceMarker
