package concurrent.atomic

import java.util.concurrent.atomic.AtomicLong

/**
 * Current value of atomic variable [this].
 */
var AtomicLong.value: Long
    get() = get()
    set(newValue) = set(newValue)

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns the updated value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun AtomicLong.updateAndGet(crossinline function: (Long) -> Long): Long {
    // The CAS on a Long compares numeric values, unlike the identity check used for
    // AtomicReference.
    while (true) {
        val cur = value
        val upd = function(cur)
        // A failed CAS rereads value. Returning only after success means upd is the value actually
        // stored.
        if (!compareAndSet(cur, upd)) continue
        return upd
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns its prior value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun AtomicLong.getAndUpdate(crossinline function: (Long) -> Long): Long {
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
inline fun AtomicLong.update(crossinline function: (Long) -> Long) {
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
inline fun AtomicLong.tryUpdate(crossinline function: (Long) -> Long): Boolean {
    val cur = value
    val upd = function(cur)
    return compareAndSet(cur, upd)
}

/**
 * Passes the current value of [this] to [action] in an endless loop.
 */
inline fun AtomicLong.collect(crossinline action: (Long) -> Unit): Nothing {
    // action is crossinline here, so it cannot return out of the caller, and only an exception
    // ends the loop.
    while (true) {
        action(value)
    }
}
