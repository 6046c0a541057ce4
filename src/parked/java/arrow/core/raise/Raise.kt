/*
 * Runs Raise blocks on a fresh DefaultRaise and turns each outcome into a plain value. A raise
 * travels as a CancellationException, which raisedOrRethrow unwraps into the raised error for
 * merge, recover or i to handle. Other throwables go through nonFatalOrThrow, so fatal ones escape
 * untouched. complete() runs on every path before the result or error leaves the block. The catch
 * functions apply the same non-fatal filter to ordinary blocks.
 */
package arrow.core.raise

import arrow.core.nonFatalOrThrow
import java.util.concurrent.CancellationException

@JvmName("_merge")
fun <A> merge(@BuilderInference block: Raise<A>.() -> A): A = DefaultRaise(false).run {
  try {
    block().also { complete() }
  } catch (e: CancellationException) {
    complete()
    // Error and result share type A here, so the raised value itself becomes the result.
    e.raisedOrRethrow(this)
  } catch (e: Throwable) {
    complete()
    throw e.nonFatalOrThrow()
  }
}

fun <A> catch(block: () -> A, catch: (throwable: Throwable) -> A): A =
  try {
    block()
  } catch (throwable: Throwable) {
    catch(throwable.nonFatalOrThrow())
  }

@JvmName("catchReified")
inline fun <reified T : Throwable, A> catch(
    block: () -> A,
    catch: (throwable: T) -> A,
): A =
  try {
    block()
  } catch (throwable: Throwable) {
    val nonFatal = throwable.nonFatalOrThrow()
    // With T = IOException, an IllegalStateException is rethrown instead of reaching catch.
    if (nonFatal !is T) {
      throw nonFatal
    } else {
      catch(nonFatal)
    }
  }

inline fun <Error> Raise<Error>.ensure(condition: Boolean, raise: () -> Error) {
  // The error lambda is evaluated only when condition is false.
  if (!condition) raise(raise())
}

inline fun <Error, B : Any> Raise<Error>.ensureNotNull(value: B?, raise: () -> Error): B {
  if (value == null) raise(raise())
  return value
}

fun <Error, A> recover(@BuilderInference block: Raise<Error>.() -> A, @BuilderInference recover: (error: Error) -> A): A =
  DefaultRaise(false).run {
    try {
      block().also { complete() }
    } catch (e: CancellationException) {
      complete()
      recover(e.raisedOrRethrow(this))
    } catch (e: Throwable) {
      complete()
      throw e.nonFatalOrThrow()
    }
  }

fun <Error, A> recover(
  @BuilderInference block: Raise<Error>.() -> A,
  @BuilderInference recover: (error: Error) -> A,
  @BuilderInference catch: (throwable: Throwable) -> A
): A =
  DefaultRaise(false).run {
    try {
      block().also { complete() }
    } catch (e: CancellationException) {
      complete()
      // Only raised errors reach recover; other non-fatal throwables go to catch.
      recover(e.raisedOrRethrow(this))
    } catch (e: Throwable) {
      complete()
      catch(e.nonFatalOrThrow())
    }
  }

@JvmName("recoverReified")
inline fun <reified T : Throwable, Error, A> recover(
  @BuilderInference block: Raise<Error>.() -> A,
  @BuilderInference recover: (error: Error) -> A,
  @BuilderInference catch: (throwable: T) -> A
): A =
  DefaultRaise(false).run {
    try {
      block().also { complete() }
    } catch (e: CancellationException) {
      complete()
      recover(e.raisedOrRethrow(this))
    } catch (throwable: Throwable) {
      complete()
      val nonFatal = throwable.nonFatalOrThrow()
      if (nonFatal !is T) {
        throw nonFatal
      } else {
        catch(nonFatal)
      }
    }
  }

inline fun <Error, OtherError, A> Raise<Error>.i(
  transform: (OtherError) -> Error,
  @BuilderInference block: Raise<OtherError>.() -> A
): A =
  DefaultRaise(false).run {
    try {
      block().also { complete() }
    } catch (e: CancellationException) {
      complete()
      // An OtherError raised inside the block is mapped by transform and raised again on the outer
      // Raise.
      this@i.raise(transform(e.raisedOrRethrow(this)))
    } catch (e: Throwable) {
      complete()
      throw e.nonFatalOrThrow()
    }
  }
