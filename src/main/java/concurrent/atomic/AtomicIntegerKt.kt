package concurrent.atomic

import java.util.concurrent.atomic.AtomicInteger

/**
 * Current value of atomic variable [this].
 */
var AtomicInteger.value: Int
    get() = get()
    set(newValue) = set(newValue)

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns the updated value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
fun AtomicInteger.updateAndGet(function: (Int) -> Int): Int {
    while (true) {
        // value is the extension property above, so this is a plain get() of the current value.
        val cur = value
        val upd = function(cur)
        // Example: cur is 5 and function adds 1. If another thread stored 6 first, the CAS fails
        // and the loop computes 7 from 6.
        if (compareAndSet(cur, upd)) return upd
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns its prior value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
fun AtomicInteger.getAndUpdate(function: (Int) -> Int) : Int {
    while (true) {
        val cur = value
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return cur
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun AtomicInteger.update(crossinline function: (Int) -> Int) {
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
inline fun AtomicInteger.tryUpdate(crossinline function: (Int) -> Int): Boolean {
    val cur = value
    val upd = function(cur)
    return compareAndSet(cur, upd)
}

/**
 * Passes the current value of [this] to [action] in an endless loop.
 */
inline fun AtomicInteger.collect(action: (Int) -> Unit): Nothing {
    // action is not crossinline, so besides throwing, a non-local return from action is the only
    // way out of this loop.
    while (true) {
        action(value)
    }
}
