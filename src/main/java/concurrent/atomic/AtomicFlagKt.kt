package concurrent.atomic

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns the updated value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
fun AtomicFlag.updateAndGet(function: (Boolean) -> Boolean): Boolean {
    // Retries until no other thread changed the flag between the read and compareAndSet, so
    // function should have no side effects.
    while (true) {
        val cur = get()
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return upd
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value and returns its prior value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
fun AtomicFlag.getAndUpdate(function: (Boolean) -> Boolean): Boolean {
    while (true) {
        val cur = get()
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return cur
    }
}

/**
 * Updates atomic variable [this] using the specified [function] of its value.
 *
 * [function] may be evaluated multiple times, if [this] was concurrently modified.
 */
inline fun AtomicFlag.update(crossinline function: (Boolean) -> Boolean) {
    while (true) {
        // crossinline rules out a non-local return from function, which would skip the
        // compareAndSet.
        val cur = get()
        val upd = function(cur)
        if (compareAndSet(cur, upd)) return
    }
}

/**
 * Tries once to update atomic variable [this] using the specified [function] of its value.
 *
 * Returns `false` if [this] was concurrently modified and the update was not applied.
 */
inline fun AtomicFlag.tryUpdate(crossinline function: (Boolean) -> Boolean): Boolean {
    val cur = get()
    val upd = function(cur)
    return compareAndSet(cur, upd)
}

/**
 * Passes the current value of [this] to [action] in an endless loop.
 */
inline fun AtomicFlag.collect(action: (Boolean) -> Unit): Nothing {
    // Never returns normally; only an exception thrown by action ends the loop.
    while (true) {
        action(get())
    }
}
