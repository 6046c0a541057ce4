/*
 * Keeps a boolean flag in an AtomicInteger, storing true as 1 and false as 0, so swap and
 * compare-and-set work on booleans.
 */
package concurrent.atomic

import java.util.concurrent.atomic.AtomicInteger

class AtomicFlag(flag: Boolean) {
    @JvmField
    val value = AtomicInteger(flag.toInt())

    val isSet get() = this.get()

    fun getAndSet(flag: Boolean) = value.getAndSet(flag.toInt()) == 1

    fun set(flag: Boolean) {
        value.value = flag.toInt()
    }

    fun get() = value.value != 0

    /**
     * Both booleans are encoded first, so the match is on the stored integer.
     */
    fun compareAndSet(expected: Boolean, new: Boolean): Boolean {
        return value.compareAndSet(expected.toInt(), new.toInt())
    }

    fun Boolean.toInt() = if (this) 1 else 0

    fun overwrite(flag: Boolean) {
        value.value = flag.toInt()
    }
}
