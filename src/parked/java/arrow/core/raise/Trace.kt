/*
 * Inline wrapper over a CancellationException that exposes its printed stack trace, its trace
 * string and its suppressed exceptions.
 */
package arrow.core.raise

import java.util.concurrent.CancellationException

@JvmInline
public value class Trace(public val exception: CancellationException) {

  public fun f() {
    exception.printStackTrace()
  }

  public fun g(): String = exception.stackTraceToString()

  public fun h(): List<Throwable> = exception.suppressedExceptions
}
