/*
 * Wraps two Arrow delimited-continuation entry points, both marked deprecated. runScoped evaluates
 * its body synchronously inside a DelimContScope. runSuspending evaluates its body inside a
 * suspending function by handing the caller's raw continuation to g_2.
 */
package continuation

import arrow.continuations.generic.DelimContScope
import arrow.continuations.generic.RestrictedScope
import arrow.continuations.generic.g_2
import arrow.continuations.generic.h_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Deprecated(message = "arrow.continuation is being discontinued and will be removed in the next version in favor of the Effect/ EagerEffect Runtime. If you depend on low-level APIs as in arrow.continuation, feel free to write us in the Kotlin Slack channel for guidance.")
object DelimitedContinuations {

  /**
   * Returns whatever d() yields on a scope built around body, and does so without suspending the
   * caller.
   */
  @Deprecated(message = "arrow.continuation is being discontinued and will be removed in the next version in favor of the Effect/ EagerEffect Runtime. If you depend on low-level APIs as in arrow.continuation, feel free to write us in the Kotlin Slack channel for guidance.")
  fun <A> runScoped(body: suspend RestrictedScope<A>.() -> A): A =
    DelimContScope(body).d()

  /**
   * The current continuation is taken uninterceptedly. If h() returns the suspension marker, the
   * caller stays suspended until cont is resumed; otherwise its value is returned at once.
   */
  @Deprecated(message = "arrow.continuation is being discontinued and will be removed in the next version in favor of the Effect/ EagerEffect Runtime. If you depend on low-level APIs as in arrow.continuation, feel free to write us in the Kotlin Slack channel for guidance.")
  suspend fun <A> runSuspending(body: suspend h_2<A>.() -> A): A =
    suspendCoroutineUninterceptedOrReturn { cont ->
      g_2(cont, body).h()
    }
}
