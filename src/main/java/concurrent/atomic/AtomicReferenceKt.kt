package concurrent.atomic

import java.util.concurrent.atomic.AtomicReference

/**
 * Current value of atomic variable [this].
 */
var <T> AtomicReference<T>.value: T
    get() = get()
    set(newValue) = set(newValue)

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns its prior value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun <V> AtomicReference<V>.getAndUpdate(crossinline function: (V) -> V): V {
    while (true) {
        val cur = value
        val upd = function(cur)
        // compareAndSet compares by reference identity, so an equal but distinct object in the
        // variable makes it fail and retry.
        if (compareAndSet(cur, upd)) return cur
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun <V> AtomicReference<V>.update(crossinline function: (V) -> V) {
    while (true) {
        val cur = value
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return
    }
}

/**
 * Tries once to update atomic variable [this] using the specified [function] of its value.
 *
 * Returns `false` if [this] was concurrently modified and the update was not applied.
 */
inline fun <V> AtomicReference<V>.tryUpdate(crossinline function: (V) -> V): Boolean {
    val cur = value
    // If function returns cur itself, the CAS succeeds and nothing changes.
    val upd = function(cur)
    return compareAndSet(cur, upd)
}

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns the updated value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun <V> AtomicReference<V>.updateAndGet(crossinline function: (V) -> V): V {
    while (true) {
        val cur = value
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return upd
    }
}

/**
 * Passes the current value of [this] to [action] in an endless loop.
 */
inline fun <V> AtomicReference<V>.collect(action: (V) -> Unit): Nothing {
    while (true) {
        // action is not crossinline, so a non-local return from action, or an exception, ends the
        // loop.
        action(value)
    }
}
